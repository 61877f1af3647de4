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
      // Resets the player listener's state. Unlike ResumeDownloadAction it does not check for a
      // missing listener.
      ChunkDownloadPlayer.getListener(downloader).resetState();
   }
}
