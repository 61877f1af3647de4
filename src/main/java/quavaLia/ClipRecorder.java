package quavaLia;

class ClipRecorder implements Task {

    private final ChunkDownloader downloader;

    ClipRecorder(ChunkDownloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Adds the downloader's entry to the owner's downloaded clips, then notifies the owner with
     * the source. A null list is only logged at priority 400.
     */
    public void execute() throws InterruptedException {
        final LongFormPlayer oOwner = ChunkDownloader.getOwner(downloader);
        if (LongFormPlayer.getDownloadedClips(oOwner) == null) {
            Log.log("thread.run(): downloadedClips is null!", 400);
        } else {
            LongFormPlayer.getDownloadedClips(oOwner).add(ChunkDownloader.getEntry(downloader));
            LongFormPlayer.onChunkDownloadedFor(oOwner, ChunkDownloader.getSource(downloader));
        }
    }
}
