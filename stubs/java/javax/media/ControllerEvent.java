// Stand-in of the BD-J platform class javax.media.ControllerEvent for running without a player.
package javax.media;

import java.util.EventObject;

public class ControllerEvent extends EventObject {
    public ControllerEvent(Controller source) {
        super(source);
    }

    public Controller getSourceController() {
        return (Controller) getSource();
    }
}
