package quavaLia;

public interface Callback
{
  /**
   * Called by Connector when a request's timer fires before the response arrives.
   */
  public abstract void onConnectionTimeout();
}
