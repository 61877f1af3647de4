package quavaLia;

/** notifies observers of a code reported by the manager */
class ProgressAction implements Task {
    private final int percent;
    private final ChunkDownloadPlayer manager;

    /**
     * constructor
     *
     * @param percent event data
     */
    ProgressAction(final ChunkDownloadPlayer manager, final int percent) {
        this.manager = manager;
        this.percent = percent;
    }

    /**
     * The stored value is delivered through onPlayItemReached, not onStreamObtained. Nothing happens when there is
     * no listener.
     */
    public void execute() throws InterruptedException {
        if (ChunkDownloadPlayer.getListener(manager) != null)
            ChunkDownloadPlayer.getListener(manager).onPlayItemReached(this.percent);
    }

} // end of ProgressAction class
