package quavaLia;

class StreamObtainedTask implements Task {

    private final int value;

    private final LongFormPlayer player;

    StreamObtainedTask(LongFormPlayer player, int value) {
        this.player = player;
        this.value = value;
    }

    /**
     * Skips when no stats object is set; otherwise forwards the stream's resolution height.
     */
    public void execute() throws InterruptedException {
        if (LongFormPlayer.getStats(player) != null) {
            LongFormPlayer.getStats(player).onStreamObtained(value);
        }
    }
}
