/*
 * A task whose execute reads the owning player's stats through a static accessor and skips the
 * report when that accessor returns null.
 */
package quavaLia;

/**
 * Passes the player's current media time to its stats.
 */
class ContentEndedTask implements Task {

    private final LongFormPlayer owner;

    ContentEndedTask(LongFormPlayer longFormDownloader) {
        owner = longFormDownloader;
    }


    public void execute() throws InterruptedException {
        if (LongFormPlayer.getStats(owner) != null) {
            LongFormPlayer.getStats(owner).onContentEnded(LongFormPlayer.getCurrentMediaTimeFor(owner));
        }
    }
}
