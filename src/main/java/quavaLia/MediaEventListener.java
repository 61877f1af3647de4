/*
 * Forwards each JMF controller event to the EventSink given at construction, wrapped in a
 * ControllerEventMessage.
 */
package quavaLia;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;

class MediaEventListener implements ControllerListener {
    private final EventSink handler;
    MediaEventListener(final EventSink handler){
        this.handler = handler;
    }

    public void controllerUpdate(final ControllerEvent data) {
        this.handler.postMessage(new ControllerEventMessage(data));
    }
}
