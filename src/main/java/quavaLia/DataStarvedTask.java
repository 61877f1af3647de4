/*
 * Task that, when executed, reports buffering to the stats object returned for its player.
 */
package quavaLia;

class DataStarvedTask implements Task {

    private final LongFormPlayer player;

    DataStarvedTask(LongFormPlayer player) {
        this.player = player;
    }

    public void execute() throws InterruptedException {
        LongFormPlayer.getStats(player).onBuffering();
    }
}
