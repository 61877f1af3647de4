package quavaLia;

import java.awt.Graphics2D;

/**
 * Drawn through paintOverlay, with input offered through hitTest.
 */
public abstract interface Overlay
{
  public abstract boolean hitTest(int x, int y, int btncode, int type);

  public abstract void paintOverlay(Graphics2D g);

  public abstract int getPriority();
}
