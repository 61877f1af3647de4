package quavaLia;

/**
 * Tracks the current state of a downloaded content item.
 */
public class DownloadContent {
	/**
	 * content name
	 */
	private String contentName;

	private String contentId;

	private String thumbnailUrl;

	private String fileName;

	private String title;

	private String duration;

	// The highest progress reported so far
	private int progress;

	/*
	 * The thread downloading this content, or null when none is attached.
	 */
	private Thread thread;

	private String audioLanguage;

	private String subtitleLanguage;

	/**
	 * Every text field starts empty and no thread is attached, so isActive is false.
	 */
	public DownloadContent() {
		this("", "", "", "", "", "", null);
	}

	/**
	 * Argument order is content name, content id, title, duration, thumbnail url, file name. All
	 * are Strings, so a swapped argument still compiles.
	 */
	public DownloadContent(String contentName, String contentId, String title,
			String duration, String thumbnailUrl, String fileName,
			Thread thread) {
		setContentName(contentName);
		setContentId(contentId);
		setThumbnailUrl(thumbnailUrl);
		setFileName(fileName);
		setDuration(duration);
		setTitle(title);
		setThread(thread);
		setAudioLanguage("");
		setSubtitleLanguage("");
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}

	/**
	 * @return content name
	 */
	public String getContentName() {
		return contentName;
	}

	/**
	 * Sets content name
	 */
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	/**
	 * Gets downloaded content id
	 */
	public String getContentId() {
		return contentId;
	}

	/**
	 * Sets downloaded content id
	 */
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * Gets thumbnail url
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * Sets thumbnail url
	 */
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * Gets file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Gets title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * Sets duration
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Gets audio language
	 */
	public String getAudioLanguage() {
		return audioLanguage;
	}

	/**
	 * Sets audio language
	 */
	public void setAudioLanguage(String audioLanguage) {
		this.audioLanguage = audioLanguage;
	}

	/**
	 * Gets subtitle language
	 */
	public String getSubtitleLanguage() {
		return subtitleLanguage;
	}

	/**
	 * Sets subtitle language
	 */
	public void setSubtitleLanguage(String subtitleLanguage) {
		this.subtitleLanguage = subtitleLanguage;
	}

	/**
	 * Updates the download progress, unless the new progress is less than that
	 * of the current progress
	 * 
	 * @param newProgress
	 *            The new progress
	 */
	public synchronized void updateProgress(int newProgress) {
		// Progress only rises. For example, 40 followed by 30 keeps 40, and an equal value is
		// ignored.
		if (newProgress > progress) {
			progress = newProgress;
		}
	}

	/**
	 * Gets content download progress
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Detaches the link with the download thread.
	 */
	public void detachThread() {
		// After this, isActive returns false. Audio language, subtitle language and progress are left
		// as they are.
		thread = null;
	}

	/*
	 * Marks the download as finished and detaches the download thread.
	 */
	public void finishDownload() {
		// Like detachThread, this also makes isActive false, but it writes a log line first.
		Log.log("DownloadContent: downloadCompleted()", 300);
		thread = null;
	}

	/**
	 * Checks if a thread is attached to this record
	 */
	public boolean isActive() {
		return thread != null;
	}
}
