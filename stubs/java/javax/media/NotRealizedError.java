// Stand-in of the BD-J platform class javax.media.NotRealizedError for running without a player: thrown by setRate/setMediaTime on an unrealized player.
package javax.media;

public class NotRealizedError extends MediaError {
    public NotRealizedError(String message) {
        super(message);
    }
}
