// Stand-in of the BD-J platform class org.havi.ui.HScene for running without a player: an AWT container shown in a 1920x1080 window that stands for the TV screen.
package org.havi.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;

public class HScene extends Container {
    private static final int WIDTH = 1920;
    private static final int HEIGHT = 1080;

    private Frame window;
    boolean disposed;

    protected HScene() {
        setBounds(0, 0, WIDTH, HEIGHT);
    }

    /** The first time the scene is shown, the window is opened. */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        synchronized (this) {
            if (visible && window == null) {
                window = new Frame("Blu-ray player");
                window.setUndecorated(true);
                window.setLayout(null);
                window.setBackground(Color.BLACK);
                window.setSize(WIDTH, HEIGHT);
                window.add(this);
                window.setVisible(true);
                window.toFront();
            }
        }
    }

    /** Closes the window. */
    public synchronized void dispose() {
        disposed = true;
        if (window != null) {
            window.remove(this);
            window.dispose();
            window = null;
        }
    }
}
