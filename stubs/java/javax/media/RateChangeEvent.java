// Stand-in of the BD-J platform class javax.media.RateChangeEvent for running without a player.
package javax.media;

public class RateChangeEvent extends ControllerEvent {
    private final float rate;

    public RateChangeEvent(Controller source, float rate) {
        super(source);
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }
}
