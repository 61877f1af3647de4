/*
 * Wraps a media ControllerEvent in a Task so that AppEventHandler.handleEvent receives it when the
 * task is executed.
 */
package quavaLia;

import javax.media.ControllerEvent;

class ControllerEventMessage implements Task {
	private final ControllerEvent event;
	public ControllerEventMessage(ControllerEvent event) {
		this.event = event;
	}
	public void execute() {
		AppEventHandler.handleEvent(event);
	}
	
	public String toString() {
		return String.valueOf(event);
	}
}
