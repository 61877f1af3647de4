// Stand-in of the BD-J platform interface org.bluray.storage.DataAreaInfo for running without a player.
package org.bluray.storage;

public interface DataAreaInfo {
    long getFreeSpace();
}
