package quavaLia;

class ResumeDownloadAction implements Task
{
   private final ChunkDownloadPlayer downloader;

   ResumeDownloadAction(ChunkDownloadPlayer cdp)
   {
      this.downloader = cdp;
   }

   public void execute() throws InterruptedException
   {
      // Skips the update when the player has no listener.
      if (ChunkDownloadPlayer.getListener(downloader) != null)
      {
            // Reports the player's current media time.
            ChunkDownloadPlayer.getListener(downloader).onContentEnded(ChunkDownloadPlayer.getMediaTimeOf(downloader));
      }
   }

}
