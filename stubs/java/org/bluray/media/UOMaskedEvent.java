// Stand-in of the BD-J platform class org.bluray.media.UOMaskedEvent for running without a player.
package org.bluray.media;

import java.util.EventObject;

public class UOMaskedEvent extends EventObject {
    public UOMaskedEvent(UOMaskTableControl source, int position) {
        super(source);
    }
}
