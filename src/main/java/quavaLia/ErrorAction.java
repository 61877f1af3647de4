package quavaLia;

/** notifies observers of an error reported by the manager */
class ErrorAction implements Task {
    private final Throwable error;
    private final ChunkDownloadPlayer manager;

    /**
     * constructor
     *
     * @param data event data
     */
    ErrorAction(final ChunkDownloadPlayer manager, final Throwable data) {
        this.manager = manager;
        this.error = data;
    }

    public void execute() throws InterruptedException {
        // A listener must be registered when this runs, because the lookup result is used
        // directly.
        ChunkDownloadPlayer.getListener(manager).onError(this.error);
    }

} // end of ErrorAction class
