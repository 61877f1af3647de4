/*
 * A LogListener that prints each line to standard output and flushes System.out on request.
 */
package quavaLia;

public class ConsoleLogger implements LogListener
{
  public void writeLine(String line)
  {
    System.out.println(line);
  }

  public void flush()
  {
    System.out.flush();
  }
}
