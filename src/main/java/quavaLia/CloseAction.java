package quavaLia;

/** notifies observers of a start event reported by the manager */
class CloseAction implements Task {
    private final ChunkDownloadPlayer manager;

    /** constructor */
    CloseAction(ChunkDownloadPlayer manager) {
        this.manager = manager;
    }

    /**
     * Delivers onPlaybackStarted to the manager's listener, and is skipped when none is registered.
     */
    public void execute() throws InterruptedException {
        if (ChunkDownloadPlayer.getListener(manager) != null)
            ChunkDownloadPlayer.getListener(manager).onPlaybackStarted();
    }

}
