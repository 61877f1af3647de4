// Stand-in of the BD-J platform class javax.media.StopByRequestEvent for running without a player.
package javax.media;

public class StopByRequestEvent extends StopEvent {
    public StopByRequestEvent(Controller source, int previous, int current, int target, Time mediaTime) {
        super(source, previous, current, target, mediaTime);
    }
}
