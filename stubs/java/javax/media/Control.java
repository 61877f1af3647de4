// Stand-in of the BD-J platform interface javax.media.Control for running without a player: the common type of the player's controls.
package javax.media;

public interface Control {
}
