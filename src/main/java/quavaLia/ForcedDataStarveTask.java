/*
 * Task that, when executed, reports buffering to its player's stats, the same call DataStarvedTask
 * makes.
 */
package quavaLia;

class ForcedDataStarveTask implements Task {

    private final LongFormPlayer player;

    ForcedDataStarveTask(LongFormPlayer player) {
        this.player = player;
    }

    public void execute() throws InterruptedException {
        LongFormPlayer.getStats(player).onBuffering();
    }
}
