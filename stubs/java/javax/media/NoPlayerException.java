// Stand-in of the BD-J platform class javax.media.NoPlayerException for running without a player.
package javax.media;

public class NoPlayerException extends MediaException {
    public NoPlayerException() {
    }

    public NoPlayerException(String message) {
        super(message);
    }
}
