/*
 * Holds a static MediaTracker for a component; each initTracker call replaces it and clears file.
 */
package quavaLia;

import java.awt.Component;
import java.awt.MediaTracker;
import java.io.File;

public class MediaTrackerHolder {
	private static MediaTracker tracker;
	private static File file;

	public static void initTracker(Component c) {
		tracker = new MediaTracker(c);
		file = null;
	}
}
