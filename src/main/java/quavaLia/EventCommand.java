package quavaLia;

import org.bluray.media.UOMaskedEvent;

/**
 * This is a task that passes a masked UO event on to the event handler.
 *
 */

class EventCommand implements Task
{
	/**
	 * Stored until the task runs on the handler.
	 */
	private final UOMaskedEvent event;
	
	public EventCommand(UOMaskedEvent event)
	{
		this.event = event;
	}
	
	public void execute()
	{
		AppEventHandler.dispatchEvent(event);
	}
	
	public String toString()
	{
		// Yields "null" when the event is null.
		return String.valueOf(event);
	}
}
