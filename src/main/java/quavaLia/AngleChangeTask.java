/*
 * Carries one angle change event and passes it to AppEventHandler.onAngleChange when executed.
 * toString gives the event's text, or "null" for a null event.
 */
package quavaLia;

import org.bluray.media.AngleChangeEvent;

class AngleChangeTask implements Task
{
  private final AngleChangeEvent event;

  public AngleChangeTask(AngleChangeEvent event)
  {
    this.event=event;
  }

  public void execute()
  {
    AppEventHandler.onAngleChange(event);
  }

  public String toString()
  {
    return String.valueOf(event);
  }
}
