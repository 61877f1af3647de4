/*
 * Task that reports playback start to its player's stats and skips the call when the stats object
 * is null.
 */
package quavaLia;

class StartTask implements Task {

    private final LongFormPlayer player;

    StartTask(LongFormPlayer player) {
        this.player = player;
    }

    public void execute() throws InterruptedException {
        if (LongFormPlayer.getStats(player) != null) {
            LongFormPlayer.getStats(player).onPlaybackStarted();
        }
    }
}
