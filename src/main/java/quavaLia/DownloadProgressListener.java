package quavaLia;

/**
 * Reports download progress both as a per-step increment and as a running total.
 */
public interface DownloadProgressListener {
	public void onStep(int newlyDownloaded);

	public void onCount(int totalDownloaded);
}
