// Stand-in of the BD-J platform class org.dvb.ui.DVBBufferedImage for running without a player: an ARGB image. It extends java.awt.image.BufferedImage (the jar: java.awt.Image) so plain AWT graphics can draw it.
package org.dvb.ui;

import java.awt.image.BufferedImage;

public class DVBBufferedImage extends BufferedImage {
    public DVBBufferedImage(int width, int height) {
        super(width, height, TYPE_INT_ARGB);
    }

    public void dispose() {
        flush();
    }
}
