/*
 * A lazily created single Properties table holds download settings; the filename getter falls back
 * to map.txt and logs what it returns.
 */
package quavaLia;

import java.util.Properties;

public class DownloadSettings extends Properties {

    private static DownloadSettings _instance;

    
    /**
     * These are plain fields, not stored as properties.
     */
    boolean active = false;
    boolean paused = false;

    
    private DownloadSettings() {}

    public static DownloadSettings getInstance() {
        if (_instance == null) {
            _instance = new DownloadSettings();
        }
        return _instance;
    }
    
    public String getDownloadedContentListFilename() {
        String downloadedContentListFilename = getProperty( 
			"portal.DownloadedContentListFilename", "map.txt");
        System.out.println("QuavaLia: DownloadedContentListFilename: " + downloadedContentListFilename );
        return downloadedContentListFilename;
    }

}
