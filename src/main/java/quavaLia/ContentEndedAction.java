/*
 * A queued task that, when executed, tells the player's listener that content ended, passing the
 * player's current media time, and only if a listener is set.
 */
package quavaLia;

class ContentEndedAction implements Task
{
   private final ChunkDownloadPlayer downloader;

   ContentEndedAction(ChunkDownloadPlayer cdp)
   {
      this.downloader = cdp;
   }

   public void execute() throws InterruptedException
   {
      if (ChunkDownloadPlayer.getListener(downloader) != null)
      {
            ChunkDownloadPlayer.getListener(downloader).onContentEnded(ChunkDownloadPlayer.getMediaTimeOf(downloader));
      }
   }

}
