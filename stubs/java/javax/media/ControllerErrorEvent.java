// Stand-in of the BD-J platform class javax.media.ControllerErrorEvent for running without a player.
package javax.media;

public class ControllerErrorEvent extends ControllerClosedEvent {
    public ControllerErrorEvent(Controller source) {
        super(source);
    }

    public ControllerErrorEvent(Controller source, String message) {
        super(source, message);
    }
}
