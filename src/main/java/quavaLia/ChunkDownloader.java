/*
 * A thread that downloads one chunk of a clip into a working file for its LongFormPlayer and, on
 * success, posts a ClipRecorder built from itself to the player's host. It reaches the player only
 * through LongFormPlayer's static helpers, and exposes its owner, entry and source through static
 * getters. An interrupt or an InterruptedException deletes the partial file and posts nothing, and
 * any other throwable goes to the player's exception handler.
 */
package quavaLia;

import java.io.File;

class ChunkDownloader extends Thread {

    private final LongFormPlayer owner;
    private final ChunkEntry entry;
    private final ClipInfo source;
    private final int chunkIndex;
    private final File outputFile;


    ChunkDownloader(LongFormPlayer longFormDownloader,
                    String name,
                    int chunkIndex,
                    ClipInfo clip,
                    File workingFile,
                    ChunkEntry entry) {
        super(name);
        owner = longFormDownloader;
        this.chunkIndex = chunkIndex;
        this.source = clip;
        this.outputFile = workingFile;
        this.entry = entry;
    }

    public void run() {
        try {
            // With no download thread on the player it returns without downloading, but the
            // finally block still logs the end.
            if (LongFormPlayer.getDownloadThread(owner) == null) {
                return;
            }
            Log.log("Begin download of chunk " + chunkIndex + ".", 300);
            Log.log("Thread isInterrupted = " + LongFormPlayer.getDownloadThread(owner).isInterrupted(), 300);
            OverlayManager.logLine("Downloading chunk " + chunkIndex, 13);

            long startTime = System.currentTimeMillis();

            LongFormPlayer.transferChunkFor(owner, source, outputFile);

            // Elapsed wall time in milliseconds, e.g. start 1000 and end 4500 give 3500.
            long downloadWindow = System.currentTimeMillis() - startTime;

            OverlayManager.logLine(
                    "Total time for chunk " + chunkIndex + ": " + downloadWindow, 17);

            // An interrupt seen after the transfer returns discards the file instead of posting
            // it.
            if (Thread.currentThread().isInterrupted()) {
                LongFormPlayer.deleteFileFor(owner, outputFile);
                return;
            }

            // have finished the download by this point
            LongFormPlayer.getPlayerHost(owner).postMessage(new ClipRecorder(this));

        } catch (InterruptedException e) {
            LongFormPlayer.deleteFileFor(owner, outputFile);
        } catch (Throwable e) {
            LongFormPlayer.handleExceptionFor(owner, e);
        } finally {
            Log.log("Chunk " + chunkIndex + " Download thread ended.", 300);
            Log.log("-----------------------------------------------", 300);
        }
    }

    /**
     * The fields stay private, while package code can read them from a downloader instance.
     */
    static LongFormPlayer getOwner(ChunkDownloader downloader) {
        return downloader.owner;
    }

    static ChunkEntry getEntry(ChunkDownloader downloader) {
        return downloader.entry;
    }

    static ClipInfo getSource(ChunkDownloader downloader) {
        return downloader.source;
    }

}
