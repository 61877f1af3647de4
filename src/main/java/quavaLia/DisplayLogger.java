package quavaLia;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

/**
 * Log sink that shows the last lines on screen, one text overlay a line, once it is attached to a
 * renderer. Lines written before that are kept and shown on attach.
 */
public class DisplayLogger implements LogListener {

	private static final int LINES = 20;

	private final ArrayList lines = new ArrayList();

	private TextOverlay[] texts;

	public synchronized void writeLine(String line) {
		lines.add(line);
		if (lines.size() > LINES) {
			lines.remove(0);
		}
		showLines();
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
		Font font = new Font("SansSerif", Font.PLAIN, fontSize);
		texts = new TextOverlay[LINES];
		for (int i = 0; i < LINES; i++) {
			texts[i] = new TextOverlay(renderer, font, Color.white, "", 50, 50 + fontSize * i, 9997);
			texts[i].setVisible(true);
		}
		showLines();
	}

	private void showLines() {
		if (texts == null) {
			return;
		}
		for (int i = 0; i < lines.size(); i++) {
			texts[i].setText((String) lines.get(i));
		}
	}
}
