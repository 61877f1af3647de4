/*
 * A checked exception that carries only a message string.
 */
package quavaLia;

public class DownloadException extends Exception
{
  public DownloadException(String msg)
  {
    super(msg);
  }

}
