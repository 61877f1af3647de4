/*
 * Runs a BaseXlet subclass with its default setup, checks that its window is 1920 by 1080 and
 * sends a key press straight to the canvas. The key press must reach keyPressed on the xlet's app
 * thread, and destroying the run must dispose the window.
 */
package quavaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.PlayerRun;

/** Needs a display (Xvfb). */
public class BaseXletTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** BaseXlet with its default setup, telling on which thread a key press arrived. */
    public static class KeyXlet extends BaseXlet {
        /**
         * Written on the app thread and polled from the test thread; volatile makes the write
         * visible to await.
         */
        static volatile String pressedOn;

        public void keyPressed(KeyEvent e) {
            pressedOn = Thread.currentThread().getName();
        }
    }

    @Test
    public void aKeyPressedOnTheSceneReachesTheXletOnItsAppThread() throws Exception {
        PlayerRun run = new PlayerRun(folder.getRoot(), 0);
        run.start("app.0.class=quavaLia.BaseXletTest$KeyXlet", "app.1.class=");
        // Waits until the first frame is showing and laid out with a nonzero width.
        run.await("the scene", () -> Frame.getFrames().length > 0 && Frame.getFrames()[0].isShowing()
                && Frame.getFrames()[0].getWidth() > 0);
        Frame window = Frame.getFrames()[0];
        assertEquals(1920, window.getWidth());
        assertEquals(1080, window.getHeight());

        // The canvas is the first child of the frame's first child.
        Component canvas = ((Container) window.getComponent(0)).getComponent(0);
        // dispatchEvent hands the event straight to the canvas, without going through keyboard
        // focus.
        canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
        run.await("the key", () -> KeyXlet.pressedOn != null);
        assertEquals("App[quavaLia.BaseXletTest$KeyXlet]", KeyXlet.pressedOn);

        run.destroy();
        // No longer displayable means destroy disposed the window.
        assertFalse(window.isDisplayable());
    }
}
