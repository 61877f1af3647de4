package quavaLia;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

/**
 * Wraps each player callback in a task and posts it to the sink instead of handling the event
 * inside the callback.
 */
class PlaybackEventForwarder implements PlaybackListener {

    private final EventSink target;
    
    public PlaybackEventForwarder(EventSink target){
        this.target = target;
    }
    /**
     * A method which receives notifications from the Player/PlayerEvent
     * subsystem.
     * @param event The <code>PlaybackMarkEvent</code> object representing
     * the event.
     */
    public void markReached(PlaybackMarkEvent event){
        target.postMessage(new MarkEventTask(event));
    }

    /** 
     * A method which receives notifications from the Player/PlayerEvent
     * subsystem.
     * @param event The <code>PlaybackPlayItemEvent</code> object representing
     * the event.
     */
    public void playItemReached(PlaybackPlayItemEvent event){
        target.postMessage(new PlayItemEventTask(event));
    }
}
