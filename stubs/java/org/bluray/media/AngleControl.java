// Stand-in of the BD-J platform interface org.bluray.media.AngleControl for running without a player.
package org.bluray.media;

import javax.media.Control;

public interface AngleControl extends Control {
    void addAngleChangeListener(AngleChangeListener listener);

    void removeAngleChangeListener(AngleChangeListener listener);
}
