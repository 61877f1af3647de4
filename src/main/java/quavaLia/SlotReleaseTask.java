package quavaLia;

class SlotReleaseTask implements Task
{
  private final int slot;
  private final ChunkDownloadPlayer owner;
  
  SlotReleaseTask(ChunkDownloadPlayer owner, int slot)
  {
    this.owner=owner;
    this.slot=slot;
  }

  public void execute() throws InterruptedException
  {
    // Does nothing when the owner has no listener. Otherwise it reports this slot number.
    if(ChunkDownloadPlayer.getListener(owner) != null)
      ChunkDownloadPlayer.getListener(owner).onPercentDownloaded(slot);
  }
}
