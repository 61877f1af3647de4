// Stand-in of the BD-J platform class org.bluray.net.BDLocator for running without a player: playlist locators "bd://PLAYLIST:nnnnn" only.
package org.bluray.net;

import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

public class BDLocator extends Locator {
    private final int playList;

    /** Only the playlist form (no disc, title -1) is supported by the stand-in. */
    public BDLocator(String disc, int titleNum, int playList) throws InvalidLocatorException {
        super(String.format("bd://PLAYLIST:%05d", playList));
        if (disc != null || titleNum != -1 || playList < 0 || playList > 99999) {
            throw new InvalidLocatorException("stand-in BDLocator: playlist locators only");
        }
        this.playList = playList;
    }

    public int getPlayListId() {
        return playList;
    }
}
