package quavaLia;

class NextTask implements Task {

    private final LongFormPlayer player;

    NextTask(LongFormPlayer player) {
        this.player = player;
    }

    /**
     * Stats must be set; signals a stop.
     */
    public void execute() throws InterruptedException {
        LongFormPlayer.getStats(player).onBuffering();
    }
}
