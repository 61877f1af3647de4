package quavaLia;

/**
 * Tracks the current state of a downloaded content item.
 */
public class DownloadContent {
	/**
	 * content Url
	 */
	private String url;

	private String fileName;

	private String contentId;

	private String discId;

	private String serverName;

	private String destination;

	// The highest progress reported so far
	private int progress;

	/*
	 * The thread downloading this content, or null when none is attached.
	 */
	private Thread thread;

	private String status;

	private String message;

	/**
	 * Every text field starts empty and no thread is attached, so isActive is false.
	 */
	public DownloadContent() {
		this("", "", "", "", "", "", null);
	}

	/**
	 * Argument order is url, file name, server, destination, content id, disc id. All are Strings,
	 * so a swapped argument still compiles.
	 */
	public DownloadContent(String url, String fileName, String server,
			String destination, String contentId, String discId,
			Thread thread) {
		setUrl(url);
		setFileName(fileName);
		setContentId(contentId);
		setDiscId(discId);
		setDestination(destination);
		setServerName(server);
		setThread(thread);
		setStatus("");
		setMessage("");
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}

	/**
	 * @return content Url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets content Url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Gets downloaded file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets downloaded file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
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
	 * Gets disk id
	 */
	public String getDiscId() {
		return discId;
	}

	/**
	 * Sets disk id
	 */
	public void setDiscId(String discId) {
		this.discId = discId;
	}

	/**
	 * Gets server name
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Sets server name
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Gets destination folder
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * Sets destination folder
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * Gets download status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets download status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Gets status message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets status message
	 */
	public void setMessage(String message) {
		this.message = message;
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
		// After this, isActive returns false. Status, message and progress are left as they are.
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
