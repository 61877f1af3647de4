package quavaLia;

/** notifies observers of a start event reported by the manager */
class PlaybackStartedAction implements Task {
    private final ChunkDownloadPlayer manager;

    /** constructor */
    PlaybackStartedAction(ChunkDownloadPlayer manager) {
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
