// Stand-in of the BD-J platform class org.bluray.system.RegisterAccess for running without a player: GPR and PSR values from the player settings (gpr.N, psr.N; unset registers read 0).
package org.bluray.system;

import standin.BlurayPlayer;

public class RegisterAccess {
    private static final RegisterAccess INSTANCE = new RegisterAccess();

    private RegisterAccess() {
    }

    public static RegisterAccess getInstance() {
        return INSTANCE;
    }

    public int getGPR(int num) {
        return BlurayPlayer.intSetting("gpr." + num);
    }

    public int getPSR(int num) {
        return BlurayPlayer.intSetting("psr." + num);
    }

    /** Stand-in only (shaped like the jar's setGPR): lets the player or a test change a PSR, e.g. PSR 4 on a title change. */
    public void setPSR(int num, int value) {
        BlurayPlayer.setSetting("psr." + num, Integer.toString(value));
    }
}
