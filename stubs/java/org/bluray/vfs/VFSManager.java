// Stand-in of the BD-J platform class org.bluray.vfs.VFSManager for running without a player: keeps the set of enabled clip files.
package org.bluray.vfs;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class VFSManager {
    private static final VFSManager INSTANCE = new VFSManager();

    private final Set<String> enabled = new HashSet<>();

    protected VFSManager() {
    }

    public static VFSManager getInstance() throws SecurityException, UnsupportedOperationException {
        return INSTANCE;
    }

    /** True, and the clip is enabled, when the file exists. */
    public synchronized boolean enableClip(String path) {
        if (!new File(path).isFile()) {
            return false;
        }
        enabled.add(path);
        return true;
    }

    /** True when the clip was enabled or the file exists; it is no longer enabled afterwards. */
    public synchronized boolean disableClip(String path) {
        boolean wasEnabled = enabled.remove(path);
        return wasEnabled || new File(path).exists();
    }
}
