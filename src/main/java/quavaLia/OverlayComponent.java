/*
 * Draws nothing itself: each paint, and each update through paint, posts the shared
 * RepaintMessage.INSTANCE to its owner.
 */
package quavaLia;

import java.awt.Component;
import java.awt.Graphics;

final class OverlayComponent extends Component
{
  private final EventSink owner;

  OverlayComponent(EventSink owner)
  {
    this.owner = owner;
  }

  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    this.owner.postMessage(RepaintMessage.INSTANCE);
  }
}
