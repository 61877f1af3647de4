// Stand-in of the BD-J platform interface org.bluray.media.PlaybackControl for running without a player.
package org.bluray.media;

import javax.media.Control;

public interface PlaybackControl extends Control {
    void addPlaybackControlListener(PlaybackListener listener);

    void removePlaybackControlListener(PlaybackListener listener);

    void skipToPlayItem(int playItem) throws IllegalArgumentException;
}
