// Stand-in of the BD-J platform interface org.dvb.media.SubtitlingEventControl for running without a player (its DAVIC language-control parents are left out: nothing calls them).
package org.dvb.media;

import javax.media.Control;

public interface SubtitlingEventControl extends Control {
    void addSubtitleListener(SubtitleListener listener);

    void removeSubtitleListener(SubtitleListener listener);
}
