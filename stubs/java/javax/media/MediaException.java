// Stand-in of the BD-J platform class javax.media.MediaException for running without a player.
package javax.media;

public class MediaException extends Exception {
    public MediaException() {
    }

    public MediaException(String message) {
        super(message);
    }
}
