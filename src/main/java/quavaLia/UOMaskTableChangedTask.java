/*
 * A shared, stateless task that calls AppEventHandler.onUoMaskTableChanged when run; toString
 * names it for logs.
 */
package quavaLia;

class UOMaskTableChangedTask implements Task
{
  static final UOMaskTableChangedTask INSTANCE = new UOMaskTableChangedTask();

  private UOMaskTableChangedTask()
  {
    // Empty
  }

  public void execute()
  {
    AppEventHandler.onUoMaskTableChanged();
  }

  public String toString()
  {
    return "UOMaskTableChanged";
  }

}
