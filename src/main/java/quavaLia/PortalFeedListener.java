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
	
	public void onPlaybackStarted() {
	}

	public void onContentEnded(long mediaTime) {
	}

	public void onStreamObtained(int resolutionHeight) {
	}

	public void onBuffering() {
	}

	public void onDataStarved() {
	}

	public void onPercentDownloaded(int status) {
		// Only status 100 marks the content complete.
		if (status == 100) {
			target.onDownloadComplete(contentId);
		}
	}

	public void onPlayItemReached(int playItem) {
	}

	public void onError(Throwable failure) {
	}

	public void onInsufficientDiscSpace(String title, long size) {
		Log.log(new StringBuffer().append("PortalFeedListener:onInsufficientDiscSpace() for contentId ").append(
				title).toString(), 300);
		// Title and size are passed on unchanged.
		target.onInsufficientDiscSpace(title, size);
	}

}
