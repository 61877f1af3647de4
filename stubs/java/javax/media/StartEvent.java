// Stand-in of the BD-J platform class javax.media.StartEvent for running without a player.
package javax.media;

public class StartEvent extends TransitionEvent {
    private final Time mediaTime;
    private final Time timeBaseTime;

    public StartEvent(Controller source, int previous, int current, int target, Time mediaTime, Time timeBaseTime) {
        super(source, previous, current, target);
        this.mediaTime = mediaTime;
        this.timeBaseTime = timeBaseTime;
    }

    public Time getMediaTime() {
        return mediaTime;
    }

    public Time getTimeBaseTime() {
        return timeBaseTime;
    }
}
