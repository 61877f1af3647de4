// Stand-in of the BD-J platform class javax.media.ControllerClosedEvent for running without a player.
package javax.media;

public class ControllerClosedEvent extends ControllerEvent {
    public ControllerClosedEvent(Controller source) {
        super(source);
    }
}
