/*
 * Reads language settings and the disc id from the Blu-ray player. The language getters read
 * general-purpose registers and unpack them with decodeLanguage into three-character codes.
 * getDiscId reads four bytes from a file under the virtual file system root and returns them as
 * hex.
 */
package quavaLia;

import java.io.File;
import java.io.RandomAccessFile;

import org.bluray.system.RegisterAccess;

/**
 * This class contains helper methods for this application.
 *
 */
public class BlurayUtil {

    /**
     * Returns menu language of the player.
     * Register: 1101
     * @return menu language code, for example "eng"
     */
	public static String getMenuLanguage(){
	    int originalMenuLanguageSetting = RegisterAccess.getInstance().getGPR(1101);
        
        // decode language code
        String languageCode = decodeLanguage(originalMenuLanguageSetting);
        System.out.println("getPortalMenuLanguage() found language code: " + languageCode);
        // A decoded code that LanguageTable does not know is replaced by "eng".
        if (LanguageTable.find(languageCode) == null)
        {
            System.out.println("couldn't find code. setting to default code: eng");
            languageCode = "eng"; // default
            
        }
        System.out.println("using language code: " + languageCode);

        return languageCode;
	}
	
	/**
	 * GPR 1102 contains player setting primary audio stream
	 */
	public static String getAudioLanguage(){
	    int gprValue = RegisterAccess.getInstance().getGPR(1102);
	    return decodeLanguage(gprValue);
	}
	
	/**
     * Returns the language code decoded from GPR 1103.
     */
    public static String getSubtitleLanguage(){
        int gprValue = RegisterAccess.getInstance().getGPR(1103);
        return decodeLanguage(gprValue);
    }
    
    public static String decodeLanguage(int languageInt){
        // The low three bytes become one character each, high byte first, and the top byte is
        // ignored; for example 0x00656E67 gives 101, 110 and 103, which is "eng".
        int op1 = (languageInt & 0x00ff0000) / 0xffff;
        int op2 = (languageInt & 0x0000ff00) / 0xff;
        int op3 = languageInt & 0x000000ff;

        return new String(new char[]{(char)op1, (char)op2, (char)op3});
    }

    
    /**
     * Return the disc id
     */
    public static String getDiscId(){
        byte[] discId = new byte[4];
        try {
            StringBuffer filePathBuffer = new StringBuffer();
            filePathBuffer.append(System.getProperty("bluray.vfs.root"));
            filePathBuffer.append(File.separator);
            filePathBuffer.append("CERTIFICATE");
            filePathBuffer.append(File.separator);
            filePathBuffer.append("id.bdmv");
            RandomAccessFile certA = new RandomAccessFile(filePathBuffer.toString(), "r");
            try {
                // The four bytes starting at offset 0x28 are copied into discId.
                certA.seek(0x28L);
                certA.read(discId);
            } finally {
                certA.close();
            }
            return toHexString(discId).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a missing file or an unset root property, returns this fixed id.
        return "7FFF646C";
    }
    
    private static String toHexString(byte[] bytes) {
      StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            // Values below 0x10 get a leading zero, so 0x0A becomes "0A" and four bytes always
            // give eight characters.
            if (unsignedValue(bytes[i]) < 0x10) sb.append('0');
            sb.append(Integer.toHexString(unsignedValue(bytes[i])).toUpperCase());
        }
        return sb.toString();
    }
    
    private static int unsignedValue(byte b) {
        return b & 0xFF;
    }
}
