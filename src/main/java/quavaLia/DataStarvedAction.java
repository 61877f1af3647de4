package quavaLia;

class DataStarvedAction implements Task
{
   private final ChunkDownloadPlayer downloader;

   DataStarvedAction(ChunkDownloadPlayer dm)
   {
      this.downloader = dm;
   }

   public void execute() throws InterruptedException
   {
      // Tells the player listener of the data starve. Unlike ContentEndedAction it does not
      // check for a missing listener.
      ChunkDownloadPlayer.getListener(downloader).onDataStarved();
   }
}
