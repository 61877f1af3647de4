/*
 * Callback for an object that draws itself onto a supplied Graphics context.
 */
package quavaLia;

import java.awt.Graphics;

public interface Painter {
	public void paint(Graphics g);
}
