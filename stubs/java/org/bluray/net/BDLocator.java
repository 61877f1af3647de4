// Stand-in of the BD-J platform class org.bluray.net.BDLocator for running without a player: playlist locators "bd://PLAYLIST:nnnnn".
package org.bluray.net;

import org.davic.net.Locator;

public class BDLocator extends Locator {
    private final int playList;

    public BDLocator(String disc, int titleNum, int playList) {
        super(String.format("bd://PLAYLIST:%05d", playList));
        this.playList = playList;
    }

    public int getPlayListId() {
        return playList;
    }
}
