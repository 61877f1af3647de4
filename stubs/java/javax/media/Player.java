// Stand-in of the BD-J platform interface javax.media.Player for running without a player.
package javax.media;

public interface Player extends Controller {
    void start();
}
