package quavaLia;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Log sink that shows the last lines on screen once it is attached to a renderer, as an overlay
 * the renderer paints. Lines written before that are kept and shown on attach.
 */
public class DisplayLogger implements LogListener, Overlay {

	private static final int LINES = 20;

	private static final int LEFT = 50;

	private static final int TOP = 50;

	private final ArrayList lines = new ArrayList();

	private ElementListener renderer;

	private Font font;

	/**
	 * Only marks the lines' area for repainting, so it may be called from any thread.
	 */
	public synchronized void writeLine(String line) {
		lines.add(line);
		if (lines.size() > LINES) {
			lines.remove(0);
		}
		markDirty();
	}

	/**
	 * Every line is shown as it is written, so there is nothing to flush.
	 */
	public void flush() {
	}

	/**
	 * A null renderer leaves the lines off screen.
	 */
	public synchronized void attach(ElementListener renderer, int fontSize) {
		if (renderer == null) {
			return;
		}
		this.renderer = renderer;
		font = new Font("SansSerif", Font.PLAIN, fontSize);
		renderer.addOverlay(this, getPriority());
		markDirty();
	}

	public boolean hitTest(int x1, int y1, int x2, int y2) {
		return x1 < 1920 && y1 < bottom() && x2 > LEFT && y2 > TOP;
	}

	public synchronized void paintOverlay(Graphics2D g) {
		g.setColor(Color.white);
		g.setFont(font);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.get(i), LEFT, TOP + font.getSize() * (i + 1));
		}
	}

	public int getPriority() {
		return 9997;
	}

	private int bottom() {
		return TOP + font.getSize() * (LINES + 1);
	}

	private void markDirty() {
		if (renderer != null) {
			renderer.boundsChanged(LEFT, TOP, 1920, bottom());
		}
	}
}
