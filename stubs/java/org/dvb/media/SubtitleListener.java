// Stand-in of the BD-J platform interface org.dvb.media.SubtitleListener for running without a player.
package org.dvb.media;

import java.util.EventListener;
import java.util.EventObject;

public interface SubtitleListener extends EventListener {
    void subtitleStatusChanged(EventObject event);
}
