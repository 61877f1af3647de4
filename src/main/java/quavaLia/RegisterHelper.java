/*
 * Reads playback registers through RegisterAccess.
 */
package quavaLia;

import org.bluray.system.RegisterAccess;

public class RegisterHelper {
    public static int readRegister(int idx) {
        RegisterAccess regAccess = RegisterAccess.getInstance();
        // Returns 0 when no RegisterAccess instance is available.
        return (regAccess != null) ? regAccess.getPSR(idx) : 0;
    }

    public static int readRegisterMasked() {
        // Keeps the low 16 bits of register 4, for example 0x12345 becomes 0x2345.
        return RegisterAccess.getInstance().getPSR(4) & 0xFFFF;
    }
}
