/*
 * Declares hit testing on four coordinates, painting with Graphics2D, and a priority.
 */
package quavaLia;

import java.awt.Graphics2D;

public abstract interface Overlay
{
  public abstract boolean hitTest(int x1, int y1, int x2, int y2);

  public abstract void paintOverlay(Graphics2D g);

  public abstract int getPriority();
}
