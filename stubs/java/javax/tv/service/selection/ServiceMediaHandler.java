// Stand-in of the BD-J platform interface javax.tv.service.selection.ServiceMediaHandler for running without a player: the player presenting the title.
package javax.tv.service.selection;

import javax.media.Player;

public interface ServiceMediaHandler extends Player, ServiceContentHandler {
}
