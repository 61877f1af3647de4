package quavaLia;

class CancelDownloadAction implements Task
{
   private final ChunkDownloadPlayer downloader;

   CancelDownloadAction(ChunkDownloadPlayer dm)
   {
      this.downloader = dm;
   }

   public void execute() throws InterruptedException
   {
      // Tells the player listener of the data starve. Unlike ResumeDownloadAction it does not
      // check for a missing listener.
      ChunkDownloadPlayer.getListener(downloader).onDataStarved();
   }
}
