/*
 * Task wrapping a playback mark event. execute hands it to AppEventHandler.onMarkEvent, and
 * toString shows the event, or "null".
 */
package quavaLia;

import org.bluray.media.PlaybackMarkEvent;

class MarkEventTask implements Task {

    private final PlaybackMarkEvent event;

    public MarkEventTask(PlaybackMarkEvent event) {
        this.event = event;
    }

    public void execute() {
        AppEventHandler.onMarkEvent(event);
    }

    public String toString() {
        return String.valueOf(event);
    }
}
