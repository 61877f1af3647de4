package quavaLia;

class RefreshTask implements Task {

    private final LongFormPlayer player;

    RefreshTask(LongFormPlayer player) {
        this.player = player;
    }

    public void execute() throws InterruptedException {
        // Stats must be set; signals a stop.
        LongFormPlayer.getStats(player).onBuffering();
    }
}
