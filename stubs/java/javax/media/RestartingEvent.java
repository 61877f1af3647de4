// Stand-in of the BD-J platform class javax.media.RestartingEvent for running without a player.
package javax.media;

public class RestartingEvent extends StopEvent {
    public RestartingEvent(Controller source, int previous, int current, int target, Time mediaTime) {
        super(source, previous, current, target, mediaTime);
    }
}
