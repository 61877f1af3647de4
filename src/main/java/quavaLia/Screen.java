package quavaLia;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import org.dvb.ui.DVBBufferedImage;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

/**
 * Provides methods for managing the screen and drawing to it.
 * <p>
 * Call initialize() first. Drawing is done to the default HScene (which is
 * overlaid on the background video). Calling show() makes the scene visible
 * and obtains the graphics used for drawing.
 */
public class Screen {
	private static HScene scene;
	private static Graphics2D graphics;
	private static KeyEventForwarder keyHandler;
	private static Component canvas;
	private static Painter renderTarget;
	private static ArrayList keyListeners;
	/**
	 * Alpha 0, so the video behind the scene shows through.
	 */
	private static final Color transparent = new Color(0, 0, 0, 0);

	/**
	 * Must precede show and any key dispatch, since the listener list and canvas are created here.
	 * The media tracker is bound to this canvas.
	 */
	public static void initialize(EventSink target) {
		scene = createScene();
		canvas = createCanvas(target);
		keyHandler = new KeyEventForwarder(target);
		keyListeners = new ArrayList();

		scene.add(canvas);
		canvas.setBounds(0, 0, 1920, 1080);
		canvas.addKeyListener(keyHandler);

		MediaTrackerHolder.initTracker(canvas);
	}

	/**
	 * Does nothing before initialize or after a previous shutdown. Registered key listeners are
	 * kept.
	 */
	public static void shutdown() {
		if (scene == null) {
			return;
		}

		if (graphics != null) {
			graphics.dispose();
			graphics = null;
		}

		canvas.removeKeyListener(keyHandler);
		keyHandler = null;

		scene.setVisible(false);
		scene.dispose();

		scene = null;

	}

	public static void show() {
		scene.setVisible(true);

		// Ensure we get focus - so that our key listeners
		// are notified of key events.
		canvas.requestFocus();

		// Graphics exist only after show, so drawing and font metrics before it fail.
		graphics = (Graphics2D) canvas.getGraphics();
		// Src makes drawing overwrite alpha as well, so transparent pixels reveal the video.
		graphics.setComposite(AlphaComposite.Src);
	}

	public static void addKeyListener(KeyListener listener) {
		keyListeners.add(listener);
	}

	public static void removeKeyListener(KeyListener listener) {
		keyListeners.remove(listener);
	}

	public static Image createBuffer(int width, int height) {
		LogManager.log(1, "Creating buffer:", width, height);
		return new DVBBufferedImage(width, height);
	}

	/**
	 * Expects an image from createBuffer. Null is ignored.
	 */
	public static void destroyBuffer(Image buffer) {
		if (buffer != null) {
			LogManager.log(1, "Destroying buffer");
			buffer.flush();
			((DVBBufferedImage) buffer).dispose();
		}
	}

	/**
	 * Sets the font used when drawString is invoked.
	 * 
	 * @param font
	 *            the font
	 */
	public static void setFont(Font font) {
		graphics.setFont(font);
	}

	/**
	 * Draws the text using the current font.
	 * 
	 * @param text
	 *            the text to draw
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 */
	public static void drawString(String text, int x, int y) {
		graphics.drawString(text, x, y);
	}

	/**
	 * The width of a string.
	 * 
	 * @param font
	 *            the font to use for checking the width
	 * @param text
	 *            the text to lay out
	 * @return the width of the string in pixels
	 */
	public static int stringWidth(Font font, String text) {
		return graphics.getFontMetrics(font).stringWidth(text);
	}

	/**
	 * The ascent of the font.
	 * 
	 * @param font
	 *            the font
	 * @return the ascent of the font
	 */
	public static int getAscent(Font font) {
		return graphics.getFontMetrics(font).getAscent();
	}

	/**
	 * height of the font
	 * 
	 * @param font
	 *            the font
	 * @return the height of the font
	 */
	public static int getHeight(Font font) {
		return graphics.getFontMetrics(font).getHeight();
	}

	/**
	 * Draws a part of the Image on to the scene. In addition, the part of the
	 * source can be scaled to fit the destination rectangle.
	 * 
	 * @param src
	 *            source image
	 * @param dx1
	 *            x coordinate of destination rectangle
	 * @param dy1
	 *            y coordinate of destination rectangle
	 * @param dx2
	 *            x coordinate of destination rectangle opposite corner
	 * @param dy2
	 *            y coordinate of destination rectangle opposite corner
	 * @param sx1
	 *            left hand edge of the source rectangle
	 * @param sy1
	 *            top edge of the source rectangle
	 * @param sx2
	 *            right hand edge of the source rectangle
	 * @param sy2
	 *            bottom edge of the source rectangle
	 */
	public static void drawImage(Image src, int dx1, int dy1, int dx2, int dy2,
			int sx1, int sy1, int sx2, int sy2) {
		// A null observer means no asynchronous image-loading callbacks.
		graphics.drawImage(src, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
	}

	public static void clearRect(int x, int y, int width, int height) {
		Composite oldComp = graphics.getComposite();
		graphics.setComposite(AlphaComposite.Clear);
		graphics.fillRect(x, y, width, height);
		// Restores the caller's composite after clearing.
		graphics.setComposite(oldComp);
	}

	public static void sync() {
		// Pushes pending drawing to the display.
		Toolkit.getDefaultToolkit().sync();
	}

	private static HScene createScene() {
		HScene scene = HSceneFactory.getInstance().getDefaultHScene();
		scene.setBackground(transparent);
		return scene;
	}

	private static Component createCanvas(EventSink target) {
		Component component = new OverlayComponent(target);
		component.setBackground(transparent);
		return component;
	}

	/**
	 * The type codes match KeyEvent KEY_PRESSED (401), KEY_RELEASED (402) and KEY_TYPED (400).
	 * Other types are ignored. The listener count is read once, so listeners added during dispatch
	 * miss this event.
	 */
	static void dispatchKeyEvent(KeyEvent event, int type) {
		switch (type) {
		case KeyEvent.KEY_PRESSED:
			for (int i = 0, n = keyListeners.size(); i < n; ++i) {
				((KeyListener) keyListeners.get(i)).keyPressed(event);
			}
			break;
		case KeyEvent.KEY_RELEASED:
			for (int i = 0, n = keyListeners.size(); i < n; ++i) {
				((KeyListener) keyListeners.get(i)).keyReleased(event);
			}
			break;
		case KeyEvent.KEY_TYPED:
			for (int i = 0, n = keyListeners.size(); i < n; ++i) {
				((KeyListener) keyListeners.get(i)).keyTyped(event);
			}
		}
	}

	static void flushRender() {
		// With no render target, nothing is painted.
		if (renderTarget == null) {
			return;
		}
		renderTarget.paint(graphics);
	}
}
