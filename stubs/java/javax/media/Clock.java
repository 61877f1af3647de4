// Stand-in of the BD-J platform interface javax.media.Clock for running without a player.
package javax.media;

public interface Clock {
    void stop();

    void setMediaTime(Time now);

    long getMediaNanoseconds();

    float getRate();

    float setRate(float factor);
}
