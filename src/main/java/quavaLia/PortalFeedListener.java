package quavaLia;

/**
 * Ignores most events and forwards only completion and insufficient disc space notifications to
 * the downloader.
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

	public void onPercentDownloaded(int percent) {
		// Only 100 percent marks the content complete.
		if (percent == 100) {
			target.onDownloadComplete(contentId);
		}
	}

	public void onPlayItemReached(int playItem) {
	}

	public void onError(Throwable failure) {
	}

	public void onInsufficientDiscSpace(String id, long requiredSize) {
		Log.log(new StringBuffer().append("PortalFeedListener:onInsufficientDiscSpace() for contentId ").append(
				id).toString(), 300);
		// Content id and size are passed on unchanged.
		target.onInsufficientDiscSpace(id, requiredSize);
	}

}
