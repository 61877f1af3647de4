// Stand-in of the BD-J platform class javax.media.EndOfMediaEvent for running without a player.
package javax.media;

public class EndOfMediaEvent extends StopEvent {
    public EndOfMediaEvent(Controller source, int previous, int current, int target, Time mediaTime) {
        super(source, previous, current, target, mediaTime);
    }
}
