// Stand-in of the BD-J platform class javax.media.TransitionEvent for running without a player.
package javax.media;

public class TransitionEvent extends ControllerEvent {
    public TransitionEvent(Controller source, int previous, int current, int target) {
        super(source);
    }
}
