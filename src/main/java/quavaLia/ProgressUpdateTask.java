package quavaLia;

class ProgressUpdateTask implements Task {

    private final int percent;

    private final LongFormPlayer player;

    ProgressUpdateTask(LongFormPlayer player, int percent) {
        this.player = player;
        this.percent = percent;
    }

    /**
     * Skips when no stats object is set; otherwise reports the downloaded percentage.
     */
    public void execute() throws InterruptedException {
        if (LongFormPlayer.getStats(player) != null) {
            LongFormPlayer.getStats(player).onPercentDownloaded(percent);
        }
    }
}
