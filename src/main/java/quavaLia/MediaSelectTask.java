/*
 * Carries one media select event and passes it to AppEventHandler.onMediaSelect when executed.
 * toString gives the event's text, or "null" for a null event.
 */
package quavaLia;

import javax.tv.media.MediaSelectEvent;

class MediaSelectTask implements Task
{
  private final MediaSelectEvent event;

  public MediaSelectTask(MediaSelectEvent event)
  {
    this.event=event;
  }

  public void execute()
  {
    AppEventHandler.onMediaSelect(event);
  }

  public String toString()
  {
    return String.valueOf(event);
  }
}
