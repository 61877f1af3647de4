package quavaLia;

class UOMaskTableChangedListener implements Task
{
  static final UOMaskTableChangedListener INSTANCE = new UOMaskTableChangedListener();

  /**
   * Private constructor, so instances can be made only within this class.
   */
  private UOMaskTableChangedListener()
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
