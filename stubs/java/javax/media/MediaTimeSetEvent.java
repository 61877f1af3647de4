// Stand-in of the BD-J platform class javax.media.MediaTimeSetEvent for running without a player.
package javax.media;

public class MediaTimeSetEvent extends ControllerEvent {
    private final Time mediaTime;

    public MediaTimeSetEvent(Controller source, Time mediaTime) {
        super(source);
        this.mediaTime = mediaTime;
    }

    public Time getMediaTime() {
        return mediaTime;
    }
}
