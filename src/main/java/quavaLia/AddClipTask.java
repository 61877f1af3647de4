/*
 * When executed, appends the request's download entry to its downloader's downloaded-clip list and
 * then reports the chunk as downloaded. If that list is null, the task logs it and does nothing
 * else.
 */
package quavaLia;

class AddClipTask implements Task
{
  private final ChunkDownloadThread request;
  
  AddClipTask(ChunkDownloadThread request)
  {
    this.request=request;
  }

  public void execute() throws InterruptedException
  {
    if(ChunkDownloadPlayer.getDownloadedClips(ChunkDownloadThread.getDownloader(request))==null)
    {
      Log.log("thread.run(): downloadedClips is null!",400);
      return;
    }

    ChunkDownloadPlayer.getDownloadedClips(ChunkDownloadThread.getDownloader(request)).add(ChunkDownloadThread.getEntry(request));
    ChunkDownloadPlayer.onChunkDownloadedOf(ChunkDownloadThread.getDownloader(request), ChunkDownloadThread.getChunk(request));
  }
}
