package quavaLia;

/**
 * Callbacks for a download's start, items, codes, progress, slot status, errors and end.
 */
public interface DownloadListener
{
  public void onStart();
  public void onItem(String title,long total);
  public void onCode(int code);
  public void onError(Throwable t);
  public void onPercent(int percent);
  public void onBytes(long bytes);
  public void onStop();
  public void onStatus(int slot);
  public void onFinish();
}
