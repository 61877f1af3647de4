// Stand-in of the BD-J platform interface javax.media.ControllerListener for running without a player.
package javax.media;

import java.util.EventListener;

public interface ControllerListener extends EventListener {
    void controllerUpdate(ControllerEvent event);
}
