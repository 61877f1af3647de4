package quavaLia;

class PlayItemReachedTask implements Task {

    private final int playItem;

    private final LongFormPlayer player;

    PlayItemReachedTask(LongFormPlayer player, int playItem) {
        this.player = player;
        this.playItem = playItem;
    }

    /**
     * Skips silently when stats are null; otherwise forwards the play item.
     */
    public void execute() throws InterruptedException {
        if (LongFormPlayer.getStats(player) != null) {
            LongFormPlayer.getStats(player).onPlayItemReached(playItem);
        }
    }
}
