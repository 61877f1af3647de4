package quavaLia;

/**
 * Ignores most events and forwards only completion and item notifications to the downloader.
 */
public class PortalFeedListener implements DownloadListener {
	private final ResumableDownloader target;
	private final String contentId;
	
	public PortalFeedListener(ResumableDownloader target, String contentId) {
		this.target = target;
		this.contentId = contentId;
	}
	
	public void onStart() {
	}

	public void onBytes(long downloadSize) {
	}

	public void onPercent(int percentComplete) {
	}

	public void onStop() {
	}

	public void onFinish() {
	}

	public void onStatus(int status) {
		// Only status 100 marks the content complete.
		if (status == 100) {
			target.onDownloadComplete(contentId);
		}
	}

	public void onCode(int code) {
	}

	public void onError(Throwable failure) {
	}

	public void onItem(String title, long size) {
		Log.log(new StringBuffer().append("PortalFeedListener:onInsufficientDiscSpace() for contentId ").append(
				title).toString(), 300);
		// Title and size are passed on unchanged.
		target.onProgress(title, size);
	}

}
