// Stand-in of the BD-J platform class org.bluray.storage.BindingunitDataAreaInfo for running without a player: free space measured on the binding-unit folder (bluray.bindingunit.root).
package org.bluray.storage;

import java.io.File;

public class BindingunitDataAreaInfo implements DataAreaInfo {
    /** 0 when the binding-unit folder is not set or not there. */
    public long getFreeSpace() {
        String root = System.getProperty("bluray.bindingunit.root");
        return root == null ? 0 : new File(root).getUsableSpace();
    }
}
