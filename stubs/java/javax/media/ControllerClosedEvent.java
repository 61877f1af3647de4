// Stand-in of the BD-J platform class javax.media.ControllerClosedEvent for running without a player.
package javax.media;

public class ControllerClosedEvent extends ControllerEvent {
    private final String message;

    public ControllerClosedEvent(Controller source) {
        this(source, null);
    }

    public ControllerClosedEvent(Controller source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
