package quavaLia;

/**
 * Callbacks for a download's start, items, codes, progress, slot status, errors and end.
 */
public interface DownloadListener
{
  public void onPlaybackStarted();
  public void onInsufficientDiscSpace(String contentId,long requiredSize);
  public void onPlayItemReached(int playItem);
  public void onError(Throwable t);
  public void onStreamObtained(int resolutionHeight);
  public void onContentEnded(long mediaTime);
  public void onBuffering();
  public void onPercentDownloaded(int percent);
  public void onDataStarved();
}
