// Stand-in of the BD-J platform interface javax.tv.media.MediaSelectListener for running without a player.
package javax.tv.media;

import java.util.EventListener;

public interface MediaSelectListener extends EventListener {
    void selectionComplete(MediaSelectEvent event);
}
