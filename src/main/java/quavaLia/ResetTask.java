/*
 * Task that marks its player as started. It reports playback start to the stats, clears forced
 * starve, sets playing, then notifies AppEventHandler.
 */
package quavaLia;

class ResetTask implements Task {

    private final LongFormPlayer player;

    ResetTask(LongFormPlayer player) {
        this.player = player;
    }

    public void execute() throws InterruptedException {
        LongFormPlayer.getStats(player).onPlaybackStarted();
        LongFormPlayer.setForcedStarve(player, false);
        LongFormPlayer.setPlaying(player, true);

        AppEventHandler.onPlaybackStarted();
    }
}
