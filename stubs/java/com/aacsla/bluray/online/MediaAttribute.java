// Stand-in of the BD-J platform class com.aacsla.bluray.online.MediaAttribute for running without a player: volume id and PMSN from the player settings aacs.volume.id and aacs.pmsn (hex), or null.
package com.aacsla.bluray.online;

import standin.BlurayPlayer;

public class MediaAttribute {
    public byte[] getPMSN() {
        return BlurayPlayer.hexSetting("aacs.pmsn");
    }

    public byte[] getVolumeID() {
        return BlurayPlayer.hexSetting("aacs.volume.id");
    }
}
