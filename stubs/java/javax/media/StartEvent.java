// Stand-in of the BD-J platform class javax.media.StartEvent for running without a player.
package javax.media;

public class StartEvent extends TransitionEvent {
    public StartEvent(Controller source, int previous, int current, int target, Time mediaTime, Time timeBaseTime) {
        super(source, previous, current, target);
    }
}
