/*
 * Task wrapping a play-item event. execute hands it to AppEventHandler.onPlayItemEvent, and
 * toString shows the event, or "null".
 */
package quavaLia;

import org.bluray.media.PlaybackPlayItemEvent;

class PlayItemEventTask implements Task {

    private final PlaybackPlayItemEvent event;

    public PlayItemEventTask(PlaybackPlayItemEvent event) {
        this.event = event;
    }

    public void execute() {
        AppEventHandler.onPlayItemEvent(event);
    }

    public String toString() {
        return String.valueOf(event);
    }
}
