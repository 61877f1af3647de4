package quavaLia;

class PercentDownloadedTask implements Task
{
  private final int percent;
  private final ChunkDownloadPlayer owner;
  
  PercentDownloadedTask(ChunkDownloadPlayer owner, int percent)
  {
    this.owner=owner;
    this.percent=percent;
  }

  public void execute() throws InterruptedException
  {
    // Does nothing when the owner has no listener. Otherwise it reports this percentage.
    if(ChunkDownloadPlayer.getListener(owner) != null)
      ChunkDownloadPlayer.getListener(owner).onPercentDownloaded(percent);
  }
}
