// Stand-in of the BD-J platform class javax.media.MediaError for running without a player.
package javax.media;

public class MediaError extends Error {
    public MediaError(String message) {
        super(message);
    }
}
