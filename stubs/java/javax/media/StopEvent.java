// Stand-in of the BD-J platform class javax.media.StopEvent for running without a player.
package javax.media;

public class StopEvent extends TransitionEvent {
    public StopEvent(Controller source, int previous, int current, int target, Time mediaTime) {
        super(source, previous, current, target);
    }
}
