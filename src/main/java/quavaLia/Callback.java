package quavaLia;

public interface Callback
{
  /**
   * Called with no arguments. GuidRequest implements it to append its request element.
   */
  public abstract void onTimeout();
}
