/*
 * Reads player capabilities and disc or device identifiers through system properties, the AACS
 * online DeviceAttribute and MediaAttribute classes, and the Blu-ray StorageManager. Each
 * identifier getter first checks isOnlineCapable, then reads raw bytes and formats them through
 * ParseUtil as a UUID or hex string. Any exception is logged at level 200 and the getter returns
 * its initial value. The PMSN bytes are kept in a static field after the first successful read, so
 * later calls skip the media query. The free space checks read the binding unit data area on every
 * call.
 */
package quavaLia;

import com.aacsla.bluray.online.DeviceAttribute;
import com.aacsla.bluray.online.MediaAttribute;

import org.bluray.storage.StorageManager;

// utility methods relating to accessing Bluray attributes provided by the player
public class BlurayInfo {

      /** storage for PMSN value, to avoid redundant Bluray accesses */
    private static byte[] cachedPmsn;


	// class initializer
    static {
		cachedPmsn = null;
    }


    /** determines is the player is online capable
     * @return true if the player is online capable
     */
    public static boolean isOnlineCapable() {
        // Stays false when reading the property throws SecurityException, so a denied read counts
        // as not online capable.
        boolean value = false;
        try {
            String datum = System.getProperty("aacs.bluray.online.capability");
            Log.log(new StringBuffer().append("System property aacs.bluray.online.capability = ").append(datum).toString(), 400);
            // The comparison is case sensitive, and a missing property (null) gives false.
            value = "YES".equals(datum);
        } catch (SecurityException securityException) {
            Log.log(securityException, false);
        }
        return value;
    }

    public static boolean isLocalStorageLevelZero(){
		return System.getProperty("bluray.localstorage.level").equals("0");
	}


    public static String getDeviceBindingIdString() {
    	String value = "00000000-0000-0000-0000-000000000000";
    	
        // When the player is not online capable, the initial value is returned and no device
        // attribute is created.
        if (BlurayInfo.isOnlineCapable()) {
            try {
		        DeviceAttribute deviceAttr = new DeviceAttribute();
		        byte[] data = deviceAttr.getDeviceBindingID();
		        // A null binding ID returns the initial value without formatting it.
		        if (data == null)
		        	return value;
		        value = ParseUtil.bytesToUuid(data);
            } catch (Exception e) {
            	Log.log(new StringBuffer().append(e.getClass()).append(" ").append(e.getMessage()).toString(), 200);
            }
    	}    
        return value;
	}
    
    
    public static String getDeviceBindingIdHex() {
		String value = "null";
                // Returns the four-character text "null", not a null reference, when the player is
                // not capable, the ID is missing, or the read fails.
                if (BlurayInfo.isOnlineCapable()) {
			try {
				DeviceAttribute deviceAttr = new DeviceAttribute();
				byte[] data = deviceAttr.getDeviceBindingID();
				if (data == null)
					return value;
				value = ParseUtil.bytesToHex(data);
			} catch (Exception e) {
				Log.log(new StringBuffer().append(e.getClass()).append(" ").append(e.getMessage()).toString(), 200);
			}
		}
		return value;
	}

	public static String getVolumeIdHex() {
		String value = "null";
		if (BlurayInfo.isOnlineCapable()) {
			try {
				MediaAttribute mediaAttr = new MediaAttribute();
				byte[] data = mediaAttr.getVolumeID();
				if (data == null)
					return value;
				value = ParseUtil.bytesToHex(data); 
			} catch (Exception e) {
				Log.log(new StringBuffer().append(e.getClass()).append(" ").append(e.getMessage()).toString(), 200);
			}
		}
		return value;
	}

	public static String getPmsnHex() {
		String value = "null";
                if (BlurayInfo.isOnlineCapable()) {
			try {
				// getPmsnBytes repeats the online check and may answer from its cache.
				byte[] data = BlurayInfo.getPmsnBytes();
				if (data == null)
					return value;
				value = ParseUtil.bytesToHex(data);
			} catch (Exception e) {
				Log.log(new StringBuffer().append(e.getClass()).append(" ").append(e.getMessage()).toString(), 200);
			}
                }
		return value;
	}

    /**
     * The cache is filled only from a non-null getPMSN result, so a null result is queried again
     * on the next call. When the player is not online capable, this returns null even if a cached
     * value exists.
     */
    private static byte[] getPmsnBytes() {

        if (BlurayInfo.isOnlineCapable()) {
			if (BlurayInfo.cachedPmsn != null){
				Log.log("already obtained PMSN, returning that value.",300);
			} else { 
				Log.log("1st time obtaining PMSN",300);
                MediaAttribute ma = new MediaAttribute();
				BlurayInfo.cachedPmsn = ma.getPMSN();
			}
			return BlurayInfo.cachedPmsn;
		} //if isOnlineCapable
        return null;
	}


    /**
     * Zero free space is treated as an error and gives false. The comparison is strict, so a
     * request equal to the free space fails: with 1000 bytes free, a request of 999 gives true and
     * a request of 1000 gives false.
     */
    public static boolean hasSpaceFor(long bytesRequested) { 
        long freeSpace = getFreeSpace();

	Log.log(new StringBuffer().append("free space on disc = ").append(freeSpace).toString(), 300);
	Log.log(new StringBuffer().append("# bytes to download = ").append(bytesRequested).toString(), 300);

        if ( freeSpace == 0 ) { // error
            return false; // doesn't have enough free space
	}

        if ( bytesRequested < freeSpace) {
            return true; // has enough free space 
        }
        return false; // doesn't have enough free space
    }  // hasSpaceFor(long)
 
    public static long getFreeSpace() {
	return StorageManager.getInstance().getBindingunitDataAreaInfo().getFreeSpace();
    }

}
