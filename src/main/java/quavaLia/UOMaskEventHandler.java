/*
 * Listener that forwards user-operation mask notifications to an event sink as tasks. A table
 * change posts one shared task instance, while each masked event is wrapped in a new EventCommand
 * that carries it.
 */
package quavaLia;

import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;

class UOMaskEventHandler implements UOMaskTableListener {

    private final EventSink sink;

    public UOMaskEventHandler(EventSink sink) {
        this.sink = sink;
    }

    /**
     * The event itself is not passed on; the shared UOMaskTableChangedTask.INSTANCE is posted.
     */
    public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event) {
        sink.postMessage(UOMaskTableChangedTask.INSTANCE);
    }

    public void receiveUOMaskedEvent(UOMaskedEvent event) {
        sink.postMessage(new EventCommand(event));
    }
}
