// Stand-in of the BD-J platform interface org.bluray.ti.Disc for running without a player.
package org.bluray.ti;

public interface Disc {
    String getId();
}
