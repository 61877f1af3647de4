// Stand-in of the BD-J platform class org.bluray.storage.StorageManager for running without a player.
package org.bluray.storage;

public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    protected StorageManager() {
    }

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public DataAreaInfo getBindingunitDataAreaInfo() {
        return new BindingunitDataAreaInfo();
    }
}
