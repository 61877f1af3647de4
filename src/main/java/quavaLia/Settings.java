/*
 * Holds a Marker handler that starts as an EmptyHandler; null replacements are ignored.
 */
package quavaLia;

public class Settings
{
  private Marker handler;

  public Settings()
  {
    setHandler(new EmptyHandler());
  }

  public void setHandler(Marker handler)
  {
    if(handler!=null)
      this.handler=handler;
  }
}
