// Stand-in of the BD-J platform interface org.bluray.media.UOMaskTableListener for running without a player.
package org.bluray.media;

import java.util.EventListener;

public interface UOMaskTableListener extends EventListener {
    void receiveUOMaskedEvent(UOMaskedEvent event);

    void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event);
}
