/*
 * Worker loop for a ResumableDownloader. Holding the owner's monitor, it takes the pending
 * download and starts it when progress is zero or resumes it otherwise, removing it from the owner
 * when that call returns false. With no pending download, or with exactly one active download, it
 * waits on the owner and needs another thread to notify it. An interrupt, such as one thrown out
 * of wait, ends the loop; other exceptions are logged and the loop continues.
 */
package quavaLia;

class DownloadThread extends Thread
{
   private final ResumableDownloader owner;

   DownloadThread(ResumableDownloader dm, String name)
   {
      super(name);
      this.owner = dm;
   }

   public void run()
   {
      Log.log("Start of download thread", 400);
      System.out.println("Start of download thread");
      try
      {
         while (!Thread.currentThread().isInterrupted())
         {
            try
            {
               synchronized (owner)
               {
                  DownloadContent pending = ResumableDownloader.getPendingDownload(owner);
                  if (pending == null || 
                      ResumableDownloader.getActiveDownloads(owner).size() == 1)
                  {
                     // nothing to do right now.
                     Log.log("download thread waiting " + pending + " " + ResumableDownloader.getActiveDownloads(owner).size(), 400);
                     System.out.println("download thread waiting " + pending + " " + ResumableDownloader.getActiveDownloads(owner).size());
                     // Pending is cleared before waiting so that a wake-up goes round the loop and
                     // reads the pending download again, rather than acting on the reference taken
                     // before the wait.
                     pending = null;
                     owner.wait();
                     
                  }
                  if (pending != null)
                  {
                     pending.setThread(Thread.currentThread());
                     // Zero progress means nothing has been fetched yet, so the download is
                     // started fresh; any other value resumes it.
                     if (pending.getProgress() == 0)
                     {
                        if (!ResumableDownloader.startDownloadOf(owner, pending))
                        {
                           System.out.println("bailing out of download: could not start");
                           ResumableDownloader.removeDownloadOf(owner, pending);
                        }
                     } 
                     else
                     {
                        if (!ResumableDownloader.resumeDownloadOf(owner, pending))
                        {
                           System.out.println("bailing out of download: could not resume");
                           ResumableDownloader.removeDownloadOf(owner, pending);
                        }
                     }
                  }
               }
            }
            catch (InterruptedException ie)
            {
               Log.log("stopping download thread", 400);
               System.out.println("stopping download thread");
               break;
            }
            catch (Exception ex)
            {
               Log.log(ex);
            }
         }
      }
      finally
      {

         Log.log("End of download thread", 400);
         System.out.println("End of download thread");
      }
   }

}
