package quavaLia;

import javax.media.Player;

/**
  * Hooks for capturing player created/closed events
  */
public interface PlayerListener
{

  /**
   * Notification of loading this player
   */
  public void onCreated(Player player);

  /**
   * Notification of closing this player
   */
  public void onClosed(Player player);
}
