// Stand-in of the BD-J platform class com.aacsla.bluray.online.DeviceAttribute for running without a player: the device binding id from the player setting aacs.device.binding.id (hex), or null.
package com.aacsla.bluray.online;

import standin.BlurayPlayer;

public class DeviceAttribute {
    public byte[] getDeviceBindingID() {
        return BlurayPlayer.hexSetting("aacs.device.binding.id");
    }
}
