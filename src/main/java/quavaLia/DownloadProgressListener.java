package quavaLia;

/**
 * Told when a title starts and when it stops.
 */
public interface DownloadProgressListener {
	public void onTitleStart(int titleId);

	public void onTitleStop(int titleId);
}
