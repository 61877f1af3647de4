/*
 * Wraps one event as a queueable Task; execute hands it to AppEventHandler, and toString shows the
 * event, or null if absent.
 */
package quavaLia;

import java.util.EventObject;

/**
 * Sends an EventObject to its event listeners.
 */
class EventTask implements Task {

    private final EventObject event;



    public EventTask(EventObject event) {
        this.event = event;
    }



    public void execute() {
        AppEventHandler.dispatchEvent(event);
    }



    public String toString() {
        return String.valueOf(event);
    }

}
