// Stand-in of the BD-J platform class javax.media.Time for running without a player: a time in nanoseconds.
package javax.media;

public class Time {
    private final long nanoseconds;

    public Time(long nanoseconds) {
        this.nanoseconds = nanoseconds;
    }

    public long getNanoseconds() {
        return nanoseconds;
    }
}
