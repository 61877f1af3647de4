// Stand-in of the BD-J platform interface org.bluray.media.SubtitlingControl for running without a player.
package org.bluray.media;

import org.dvb.media.SubtitlingEventControl;

public interface SubtitlingControl extends SubtitlingEventControl {
}
