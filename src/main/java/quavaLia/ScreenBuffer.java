/*
 * Manages one static off-screen image and its Graphics2D, and copies areas of it to the screen
 * through Screen.drawImage. Call createBuffer first, because the clip, clear, composite and
 * translate methods use bufferGraphics directly. destroyBuffer releases both objects and allows a
 * later createBuffer. The composite starts as Src, so drawn pixels replace buffer contents rather
 * than blend, until useSrcOverComposite is called.
 */
package quavaLia;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;

public class ScreenBuffer {
	public static Image buffer;
	public static Graphics2D bufferGraphics;

	private static int bufferWidth;
	private static int bufferHeight;

	public static void createBuffer(int width, int height) {
		buffer = Screen.createBuffer(width, height);
		bufferGraphics = (Graphics2D) buffer.getGraphics();
		bufferWidth = width;
		bufferHeight = height;
		useSrcComposite();
	}

	public static void drawBuffer(int x, int y, int width, int height) {
		if (width > bufferWidth || height > bufferHeight) {
			throw new IllegalArgumentException(
					"Attempting to draw area larger than buffer");
		}

		// Copies from the buffer's top-left corner: drawBuffer(100, 50, 20, 10) takes source 0,0
		// to 20,10 and draws it at 100,50 to 120,60.
		Screen.drawImage(buffer, x, y, x + width, y + height, 0, 0, width,
				height);
	}

	public static void drawBufferRegion(int x, int y, int width, int height) {
		if (width > bufferWidth || height > bufferHeight) {
			throw new IllegalArgumentException(
					"Attempting to draw area larger than buffer");
		}

		// Uses the same rectangle on both sides, so a buffer area lands at the same screen
		// position; x and y are not checked.
		Screen.drawImage(buffer, x, y, x + width, y + height, x, y, x + width,
				y + height);
	}

	public static void destroyBuffer() {
		if (bufferGraphics != null) {
			bufferGraphics.dispose();
			bufferGraphics = null;
		}
		if (buffer != null) {
			Screen.destroyBuffer(buffer);
			buffer = null;
		}
	}

	public static void setClip(int x, int y, int width, int height) {
		bufferGraphics.setClip(x, y, width, height);
	}

	public static void clearClip() {
		bufferGraphics.setClip(null);
	}

	public static void clearRect(int x, int y, int width, int height) {
		Composite oldComp = bufferGraphics.getComposite();
		bufferGraphics.setComposite(AlphaComposite.Clear);
		bufferGraphics.fillRect(x, y, width, height);
		bufferGraphics.setComposite(oldComp);
	}

	public static void useSrcOverComposite() {
		bufferGraphics.setComposite(AlphaComposite.SrcOver);
	}

	public static void useSrcComposite() {
		bufferGraphics.setComposite(AlphaComposite.Src);
	}

	public static void translateOrigin(int x, int y) {
		bufferGraphics.translate(x, y);
	}
}
