/*
 * Listener that wraps each completed media selection in a new MediaSelectTask and posts it to its
 * event sink.
 */
package quavaLia;

import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

class MediaSelectHandler implements MediaSelectListener {

    private final EventSink sink;

    public MediaSelectHandler(EventSink sink) {
        this.sink = sink;
    }

    public void selectionComplete(MediaSelectEvent event) {
        sink.postMessage(new MediaSelectTask(event));
    }
}
