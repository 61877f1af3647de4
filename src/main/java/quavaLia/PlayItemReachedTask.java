package quavaLia;

class PlayItemReachedTask implements Task {

    private final int code;

    private final LongFormPlayer player;

    PlayItemReachedTask(LongFormPlayer player, int code) {
        this.player = player;
        this.code = code;
    }

    /**
     * Skips silently when stats are null; otherwise forwards the code.
     */
    public void execute() throws InterruptedException {
        if (LongFormPlayer.getStats(player) != null) {
            LongFormPlayer.getStats(player).onPlayItemReached(code);
        }
    }
}
