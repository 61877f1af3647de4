// Stand-in of the BD-J platform class org.bluray.media.UOMaskTableChangedEvent for running without a player.
package org.bluray.media;

import java.util.EventObject;

public class UOMaskTableChangedEvent extends EventObject {
    public UOMaskTableChangedEvent(UOMaskTableControl source) {
        super(source);
    }
}
