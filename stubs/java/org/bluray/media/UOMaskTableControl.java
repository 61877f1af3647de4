// Stand-in of the BD-J platform interface org.bluray.media.UOMaskTableControl for running without a player.
package org.bluray.media;

import javax.media.Control;

public interface UOMaskTableControl extends Control {
    void addUOMaskTableEventListener(UOMaskTableListener listener);

    void removeUOMaskTableEventListener(UOMaskTableListener listener);
}
