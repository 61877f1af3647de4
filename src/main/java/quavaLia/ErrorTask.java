/*
 * Task holding a player and a throwable. Executing it passes the throwable to that player's stats
 * through onError.
 */
package quavaLia;

class ErrorTask implements Task {

    private final Throwable error;

    private final LongFormPlayer player;

    ErrorTask(LongFormPlayer player, Throwable error) {
        this.player = player;
        this.error = error;
    }

    public void execute() throws InterruptedException {
        LongFormPlayer.getStats(player).onError(error);
    }
}
