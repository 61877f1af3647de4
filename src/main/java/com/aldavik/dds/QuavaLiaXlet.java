/*
 * Resumes pending downloads for the inserted disc when the xlet is set up, and suspends them on
 * tear down, following the base class's setUp and tearDown order. resumeDownloads loads
 * disc.properties into the shared DownloadSettings, picks the menu, audio and subtitle languages,
 * then builds a ResumableDownloader, loads its feed and starts it. The downloader is kept in a
 * field so tearDown can suspend it before the base teardown runs. The xlet also serves as listener
 * for download and playback events, which it only logs.
 */
package com.aldavik.dds;

import quavaLia.BaseXlet;
import quavaLia.LanguageTable;
import quavaLia.ResumableDownloader;
import quavaLia.DownloadListener;
import quavaLia.BlurayUtil;
import quavaLia.DownloadSettings;
import quavaLia.PortalXlet;

import java.io.File;
import java.io.FileInputStream;

/**
 * Xlet that resumes pending downloads when it starts and suspends them on tear down.
 */

public class QuavaLiaXlet extends BaseXlet implements DownloadListener, PortalXlet {

	private ResumableDownloader downloader;

	/**
	 * The empty override means the base prepareState no longer calls registerListeners, so
	 * initApplication does no screen, key listener or ticker setup.
	 */
	public void prepareState() {
		// Intentionally empty
	}

	public void registerListeners() {
		// Intentionally empty
	}

	/**
	 * Empty, so the base screen reset, key listener removal and Screen shutdown do not run when
	 * tearDown calls shutdown.
	 */
	public void unregisterListeners() {
		// Intentionally empty
	}

	/**
	 * Returning null means AppEventHandler.init receives null as the paused xlet instead of the
	 * base default of this.
	 */
	public BaseXlet getPausedXlet() {
		return null;
	}

	public void onTitleStart(int titleId) {
		System.out.println("DR - onTitleStart " + titleId);
		super.onTitleStart(titleId);
		System.out.println("DR - onTitleStart " + titleId + " done.");
	}

	public void onTitleStop(int titleId) {
		System.out.println("DR - onTitleStop " + titleId);
		super.onTitleStop(titleId);
		System.out.println("DR - onTitleStop " + titleId + " done.");
	}

	public void resumeDownloads() {

		// The output directory is the binding unit root followed by the disc id, e.g. root /bu and
		// disc id D give /bu/D with the platform separator; a missing property makes the prefix
		// the text null.
		String outDir = System.getProperty("bluray.bindingunit.root") + File.separator + BlurayUtil.getDiscId();

		String server = "portal.common.discservice.example";


		// Must run before getContentListFilename, which reads the DownloadSettings that this call
		// fills.
		loadDiscProperties();

		// The menu language is passed on unchecked, while the audio and subtitle languages are
		// checked against LanguageTable.
		String audioLang = BlurayUtil.getAudioLanguage();
		if (LanguageTable.find(audioLang) == null) {
			// Fall back to an empty language when it is not in the table.
			audioLang = "";
		}

		String subtitleLang = BlurayUtil.getSubtitleLanguage();
		if (LanguageTable.find(subtitleLang) == null) {
			// Fall back to an empty language when it is not in the table.
			subtitleLang = "";
		}


        // If the constructor throws, downloader keeps its previous value; if loadFeed or start
        // throws, the new downloader is already stored, so tearDown will still suspend it.
        try {
        	System.out.println("Starting to resume downloads");

			downloader = new ResumableDownloader(this,
					ticker, this,  server, new File(outDir), "dnldrmf.log",
					BlurayUtil.getMenuLanguage(), audioLang, subtitleLang, getContentListFilename());
			System.out.println("feed created");
			downloader.loadFeed();
			System.out.println("Channels loaded. ");
			downloader.start();
			System.out.println("Resume Downloads called/completed");

    	} catch (Exception e) {
    		e.printStackTrace();
        }

    }

	public void tearDown() {
		System.out.println("tearDown");
		// Suspension comes before super.tearDown, which stops events and releases AppEventHandler.
		if (downloader != null) {
			System.out.println("suspendingDownloads");
			downloader.suspendDownloads();
		}
		super.tearDown();
	}

	public void onPlaybackStarted() {
		System.out.println("Got a onPLaybackStarted event");
	}

	public void onContentEnded(long mediaTime) {
		System.out.println("Got a onContentEnded event");
	}

	public void onStreamObtained(int resolutionHeight) {
		System.out.println("Got a onStreamObtained event");
	}

	public void onBuffering() {
		System.out.println("Got a onBuffering event");
	}

	public void onDataStarved() {
		System.out.println("Got a onDataStarved event");
	}

	public void onPercentDownloaded(int percent) {
		System.out.println("Got a percentDownloaded event");
	}

	public void onPlayItemReached(int playItem) {
		System.out.println("Got a onPlayItemReached event");
	}



	/**
	 * This is the only callback that prints a stack trace; the others log their name and ignore
	 * their arguments.
	 */
	public void onError(Throwable ex) {
		System.out.println("Got a onError event");
		ex.printStackTrace();
	}

	public void onInsufficientDiscSpace(String contentId, long requiredSize) {
		System.out.println("Got a onInsufficientDiscSpace event");
	}

	public String getContentListFilename() {

		return DownloadSettings.getInstance().getDownloadedContentListFilename();
	}

	/**
	 * Loads the disc.properties file into the download settings.
	 */
	public void loadDiscProperties() {
		try {
			System.out.println("loading disc.properties ...");
			// A missing file makes FileInputStream throw, which the outer catch prints, leaving
			// the settings as they were.
			StringBuffer discPropPth = new StringBuffer();
			discPropPth.append(System.getProperty("bluray.vfs.root"));
			discPropPth.append(File.separator);
			discPropPth.append("BDMV");
			discPropPth.append(File.separator);
			discPropPth.append("JAR");
			discPropPth.append(File.separator);
			discPropPth.append("99999");
			discPropPth.append(File.separator);
			discPropPth.append("disc.properties");

			FileInputStream in = new FileInputStream(discPropPth.toString());
			// The finally closes the stream even when load throws, and the outer catch then prints
			// that exception.
			try {
				DownloadSettings.getInstance().load(in);
			} finally {
					in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
