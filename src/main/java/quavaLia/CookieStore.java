/*
 * Persists one cookie string in the file PersistentStore sets up under the name "cookie", using
 * its writeString and readString helpers. saveCookie overwrites the whole file. loadCookie returns
 * the stored string, or a fixed placeholder when the file is absent or cannot be read.
 */
package quavaLia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.tv.xlet.XletContext;

public class CookieStore extends PersistentStore {

    public CookieStore(XletContext context) {
        super(context, "cookie");
    }

    public void saveCookie(String value) {
        Log.log("Saving cookie " + value + " to ADA: " + file.getAbsolutePath(), 300);
        try {
            final DataOutputStream s = new DataOutputStream(new FileOutputStream(file));
            try {
                writeString(s, value);
            } finally {
                s.close();
            }
        } catch (Exception e) {
            Log.log(e, false);
            // Deleting after a failed write leaves no file, so the next loadCookie returns the
            // placeholder instead of reading a partly written file.
            file.delete();
        }
    }

    public String loadCookie() {
        if (!file.exists()) {
            return "00000000-0000-0000-0000-000000000000";
        }
        try {
            Log.log("Reading cookie from ADA: " + file.getAbsolutePath(), 300);
            final DataInputStream s = new DataInputStream(new FileInputStream(file));
            try {
                final String cookie = readString(s);
                Log.log("cookie = " + cookie, 300);
                return cookie;
            } finally {
                s.close();
            }
        } catch (Exception e) {
            Log.log(e, false);
            // The bad file is removed, so later calls take the missing-file branch directly.
            file.delete();
            return "00000000-0000-0000-0000-000000000000";
        }
    }
}
