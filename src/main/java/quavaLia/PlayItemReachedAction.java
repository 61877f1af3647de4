package quavaLia;

/** notifies observers of a play item reached, as reported by the manager */
class PlayItemReachedAction implements Task {
    private final int playItem;
    private final ChunkDownloadPlayer manager;

    /**
     * constructor
     *
     * @param playItem event data
     */
    PlayItemReachedAction(final ChunkDownloadPlayer manager, final int playItem) {
        this.manager = manager;
        this.playItem = playItem;
    }

    /**
     * The stored value is delivered through onPlayItemReached, not onStreamObtained. Nothing
     * happens when there is no listener.
     */
    public void execute() throws InterruptedException {
        if (ChunkDownloadPlayer.getListener(manager) != null)
            ChunkDownloadPlayer.getListener(manager).onPlayItemReached(this.playItem);
    }

} // end of PlayItemReachedAction class
