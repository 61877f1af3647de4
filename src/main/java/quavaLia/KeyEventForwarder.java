/*
 * Turns each AWT key callback into a KeyEventMessage tagged with the matching KeyEvent id (typed,
 * pressed or released) and posts it to the EventSink given at construction.
 */
package quavaLia;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyEventForwarder implements KeyListener
{
  private final EventSink target;

  public KeyEventForwarder(EventSink target)
  {
    this.target=target;
  }

  public void keyTyped(KeyEvent e)
  {
    target.postMessage(new KeyEventMessage(e,KeyEvent.KEY_TYPED));
  }

  public void keyPressed(KeyEvent e)
  {
    target.postMessage(new KeyEventMessage(e,KeyEvent.KEY_PRESSED));
  }

  public void keyReleased(KeyEvent e)
  {
    target.postMessage(new KeyEventMessage(e,KeyEvent.KEY_RELEASED));
  }
}
