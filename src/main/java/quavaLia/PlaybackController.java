/*
 * A contract for resetting, seeking and querying the state of playback.
 */
package quavaLia;

public interface PlaybackController {

    void reset();

    void seek(int seekMs, int whence);

    boolean isPlaying();

    boolean isFinished();
}
