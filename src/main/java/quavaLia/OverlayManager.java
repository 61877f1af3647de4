/*
 * Static state for an on-screen debug overlay: a renderer, an xlet, 26 text rows and a background.
 * Public calls log and post command tasks to the xlet, and nothing is posted while enabled is
 * false. The package-private accessors let those tasks build and update the rows. init must run
 * first, because every post uses the stored xlet.
 */
package quavaLia;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class OverlayManager {
    private static DirtyRegionRenderer renderer;
    private static BaseXlet xlet;
    private static TextOverlay[] texts;
    private static boolean enabled = false;
    private static ColoredRectangle background;

    public static void init(DirtyRegionRenderer renderer, BaseXlet xlet) {
        OverlayManager.renderer = renderer;
        OverlayManager.xlet = xlet;
        // The renderer and xlet are stored even when disabled, so InitTask can read the renderer
        // later.
        if (!enabled) return;
        xlet.postMessage(new InitTask());
    }

    public static void enableDebug() {
        if (!enabled) return;
        xlet.postMessage(new EnableDebugCommand());
    }

    public static void logLine(String text, int severity) {
        // Severity 18 logs at priority 200 and every other severity at 400. With Log's default
        // threshold of 200, only severity-18 lines reach the listener.
        if (severity == 18) {
            Log.log(text, 200);
        } else {
            Log.log(text, 400);
        }
        postLine(text, severity);
    }

    public static void logLine(int severity) {
        postLine("", severity);
    }

    /**
     * Needs the background and all 26 rows that InitTask creates. Before it runs, these fields are
     * null and this throws.
     */
    private static void applyVisibility() {
        background.setVisible(enabled);
        for (var i = 0; i < 26; i++) {
            texts[i].setVisible(enabled);
        }
    }

    public static void onError(Throwable e) {
        Log.log(e);
        if (enabled) {
            xlet.postMessage(new ShowErrorCommand(e));
        }
    }

    private static void postLine(String text, int severity) {
        if (!enabled) return;
        xlet.postMessage(new SetLineCommand(severity, text));
    }

    private static void clearTexts() {
        for (var i = 0; i < 26; i++) {
            texts[i].setText("");
        }
    }

    private static String formatStackTrace(Throwable e) {
        var wr = new StringWriter();
        // StringWriter.close declares IOException, hence the catch, which returns an empty string.
        // The inner finally closes the PrintWriter before the StringWriter.
        try {
            try {
                var pr = new PrintWriter(wr);
                {
                    try {
                        e.printStackTrace(pr);
                    } finally {
                        pr.close();
                    }
                }
            } finally {
                wr.close();
            }
        } catch (IOException re) {
            return "";
        }
        return wr.toString();
    }

    static TextOverlay[] setTexts(TextOverlay[] textOverlays) {
        return (texts = textOverlays);
    }

    static TextOverlay[] getTexts() {
        return texts;
    }

    static DirtyRegionRenderer getRenderer() {
        return renderer;
    }

    static ColoredRectangle setBackground(ColoredRectangle coloredRectangle) {
        return (background = coloredRectangle);
    }

    static ColoredRectangle getBackground() {
        return background;
    }

    static void updateVisibility() {
        applyVisibility();
    }

    static String stackTraceOf(Throwable e) {
        return formatStackTrace(e);
    }

    static void resetTexts() {
        clearTexts();
    }
}
