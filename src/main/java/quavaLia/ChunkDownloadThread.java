/*
 * Downloads one chunk of a ChunkDownloadPlayer on a separate thread and, when the transfer
 * completes, posts an AddClipTask carrying this thread to the player's event queue, so the clip is
 * added on the queue's side. Nothing happens when the player reports no download thread. An
 * interrupt during or right after the transfer deletes the chunk file instead of posting. Any
 * other Throwable goes to the player's exception handler. The static getters let the queued task
 * read the player, entry and chunk back from this thread.
 */
package quavaLia;

import java.io.File;

class ChunkDownloadThread extends Thread
{
   private final int chunkIndex;
   private final ClipInfo chunk;
   private final ChunkDownloadPlayer downloader;
   private final File file;
   private final ChunkEntry entry;

   ChunkDownloadThread(ChunkDownloadPlayer cdp, String name, int index, ClipInfo chunk,File file, ChunkEntry entry)
   {
      super(name);
      this.downloader = cdp;
      this.chunkIndex = index;
      this.chunk = chunk;
      this.file = file;
      this.entry = entry;
      
   }

   public void run()
   {
      try {

      if (ChunkDownloadPlayer.getDownloadThread(downloader) == null)
      {
         return;
      }

      Log.log("Begin download of chunk " + chunkIndex + ".", 300);
      Log.log("Thread isInterrupted = " + ChunkDownloadPlayer.getDownloadThread(downloader).isInterrupted(), 300);
      OverlayManager.logLine("Downloading chunk " + chunkIndex, 13);

      long start = System.currentTimeMillis();

      ChunkDownloadPlayer.transferChunkOf(downloader, chunk, file);

      long end = System.currentTimeMillis();
      OverlayManager.logLine("Total time for chunk " + chunkIndex + ": " + (end - start), 17);

      // An interrupt can arrive without an InterruptedException being thrown, so the flag is
      // checked after the transfer returns and the chunk is then neither kept nor queued.
      if (Thread.currentThread().isInterrupted())
      {
         ChunkDownloadPlayer.deleteChunkFileOf(downloader, file);
         return;
      }



      ChunkDownloadPlayer.getEventQueue(downloader).postMessage(new AddClipTask(this));

      } catch(InterruptedException it)
      {
             ChunkDownloadPlayer.deleteChunkFileOf(downloader, file);
      }
      catch (Throwable t)
      {
         ChunkDownloadPlayer.handleExceptionOf(downloader, t);
      }
      finally
      {
         Log.log("Chunk " + chunkIndex + " Download thread ended.", 300);
         Log.log("-----------------------------------------------", 300);
      }
   }

   static ChunkDownloadPlayer getDownloader(ChunkDownloadThread t)
   {
      return t.downloader;
   }

   static ChunkEntry getEntry(ChunkDownloadThread t)
   {
      return t.entry;
   }

   static ClipInfo getChunk(ChunkDownloadThread t)
   {
      return t.chunk;
   }
}
