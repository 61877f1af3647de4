/*
 * A contract for creating JMF players from a media locator or an xlet context, and releasing them;
 * BaseXlet defaults to DefaultPlayerFactory.
 */
package quavaLia;

import java.io.IOException;

import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.xlet.XletContext;

public interface PlayerFactory {

    Player createPlayer(MediaLocator locator) throws IOException,
            NoPlayerException;

    Player createPlayer(XletContext context) throws ServiceContextException;

    void release(Player player);
}
