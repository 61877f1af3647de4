// Stand-in of the BD-J platform interface org.bluray.media.AngleChangeListener for running without a player.
package org.bluray.media;

import java.util.EventListener;

public interface AngleChangeListener extends EventListener {
    void angleChange(AngleChangeEvent event);
}
