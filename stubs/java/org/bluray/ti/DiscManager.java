// Stand-in of the BD-J platform class org.bluray.ti.DiscManager for running without a player: the current disc's id is the player setting disc.id.
package org.bluray.ti;

import standin.BlurayPlayer;

public class DiscManager {
    private static final DiscManager INSTANCE = new DiscManager();

    private final Disc current = () -> BlurayPlayer.setting("disc.id");

    public static DiscManager getDiscManager() {
        return INSTANCE;
    }

    public Disc getCurrentDisc() {
        return current;
    }
}
