package quavaLia;

import java.io.IOException;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.xlet.XletContext;

/**
  * Utility class for creating players with a listener hook to catch
  * when each creation occurs.
  */
public class DefaultPlayerFactory implements PlayerFactory
{
  private PlayerListener listener;

  public DefaultPlayerFactory()
  {
  }


  /**
   * Create a player with the media locator
   *
   * @param mediaLocator the locator to play from
   */
  public Player createPlayer(final MediaLocator mediaLocator)
       throws IOException, NoPlayerException
  {
    final Player player = Manager.createPlayer(mediaLocator);
    // Listeners hear only of players that were created. A creation exception propagates with no
    // notification.
    notifyCreated(player);
    return player;
  }

  /**
   * Create a player to play from the XletContext
   *
   * @param context the context to create the player from
   */
  public Player createPlayer(final XletContext context)
       throws ServiceContextException
  {
    final Player player = AppEventHandler.createPlayer(context);
    notifyCreated(player);
    return player;
  }

  /**
   * Close, or release, this player
   *
   * @param player the player to release
   */
  public void release(final Player player)
  {
    // The listener is told before close, so it still sees the player open.
    notifyClosed(player);
    player.close();
  }

  /**
   * Notify any listener that we have just created, or loaded, another player
   *
   * @param player the player that was created/loaded
   */
  protected void notifyCreated(final Player player)
  {
    // With no listener, notifications are skipped.
    if ( null != listener)
      listener.onCreated(player);
  }

  /**
      * Notify any listener that we have just closed another player
   *
      * @param player the player that was closed
   */
  protected void notifyClosed(final Player player)
  {
    if (null != listener)
      listener.onClosed(player);
  }

}
