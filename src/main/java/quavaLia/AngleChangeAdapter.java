/*
 * Passes each angle change event from the Blu-ray media API to the owner's postMessage, wrapped in
 * a new AngleChangeTask.
 */
package quavaLia;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;

class AngleChangeAdapter
  implements AngleChangeListener
{
  private final EventSink owner;

  public AngleChangeAdapter(EventSink owner)
  {
    this.owner = owner;
  }

  public void angleChange(AngleChangeEvent ace) {
    this.owner.postMessage(new AngleChangeTask(ace));
  }
}
