package quavaLia;

/**
 * Callbacks for a title's playback and download events, and errors.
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
