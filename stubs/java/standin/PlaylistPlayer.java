// Stand-in of a Blu-ray playlist player for running without a player: JMF states, a media clock that runs with wall time x rate, play items from the player settings, and events posted on the player's own thread.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.media.Control;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.MediaTimeSetEvent;
import javax.media.NotRealizedError;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.selection.ServiceMediaHandler;

import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.dvb.media.SubtitleListener;

/**
 * Plays playlist {@code playlist} as {@code playlist.items} play items of {@code playlist.item.ms}
 * each. State changes happen in the calling thread; every event is delivered, in order, on the
 * player's own event thread. Entering play item n posts PlaybackPlayItemEvent(n) and
 * PlaybackMarkEvent(n) (one entry mark per item); the end of the last item posts EndOfMediaEvent.
 */
public final class PlaylistPlayer implements ServiceMediaHandler {
    private final int playlist;
    private final int items;
    private final long itemNs;
    private final List<ControllerListener> listeners = new CopyOnWriteArrayList<>();
    private final Playback playback = new Playback();
    private final Control[] controls = { playback, new StillControls() };
    private final ScheduledExecutorService events;

    private ScheduledFuture<?> nextTick;
    private int state = Unrealized;
    private float rate = 1.0f;
    private long baseMedia;     // media time (ns) at baseWall
    private long baseWall;      // System.nanoTime() when the clock was last set
    private int currentItem = -1;
    private boolean closed;

    public PlaylistPlayer(int playlist) {
        this.playlist = playlist;
        items = BlurayPlayer.intSetting("playlist.items");
        itemNs = BlurayPlayer.intSetting("playlist.item.ms") * 1000000L;
        if (items < 1 || itemNs < 1) {
            throw new IllegalStateException("the player settings need playlist.items and playlist.item.ms");
        }
        events = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, this + " events");
            thread.setDaemon(true);
            return thread;
        });
    }

    public synchronized void start() {
        if (closed || state == Started) {
            return;
        }
        // Starting an Unrealized player goes straight to Prefetched and posts only a
        // PrefetchCompleteEvent, with Prefetching given as the previous state. This differs from a
        // JMF Player, which on start() passes through Realizing, Realized and Prefetching and
        // posts a RealizeCompleteEvent before the PrefetchCompleteEvent.
        if (state < Prefetched) {
            state = Prefetched;
            post(new PrefetchCompleteEvent(this, Prefetching, Prefetched, Started));
        }
        state = Started;
        baseWall = System.nanoTime();
        post(new StartEvent(this, Prefetched, Started, Started, new Time(baseMedia), new Time(baseWall)));
        schedule(0);
    }

    public synchronized void stop() {
        if (state != Started) {
            return;
        }
        cancelTick();
        setClock(mediaTime());
        state = Prefetched;
        post(new StopByRequestEvent(this, Started, Prefetched, Prefetched, new Time(baseMedia)));
    }

    public synchronized float setRate(float factor) {
        requireRealized("setRate");
        setClock(mediaTime());
        rate = factor;
        post(new RateChangeEvent(this, factor));
        schedule(0);
        return factor;
    }

    public synchronized float getRate() {
        return rate;
    }

    public synchronized void setMediaTime(Time now) {
        requireRealized("setMediaTime");
        long ns = Math.max(0, Math.min(now.getNanoseconds(), duration()));
        setClock(ns);
        post(new MediaTimeSetEvent(this, new Time(ns)));
        if (itemAt(ns) != currentItem) {
            enterItem(itemAt(ns));
        }
        schedule(0);
    }

    public synchronized long getMediaNanoseconds() {
        return mediaTime();
    }

    public synchronized int getState() {
        return state;
    }

    /** As libbluray: the first control that is an instance of the named type, else null. */
    public Control getControl(String forName) {
        try {
            Class<?> type = Class.forName(forName);
            for (Control control : controls) {
                if (type.isInstance(control)) {
                    return control;
                }
            }
        } catch (ClassNotFoundException e) {
            // no such control
        }
        return null;
    }

    public void addControllerListener(ControllerListener listener) {
        listeners.add(listener);
    }

    public void removeControllerListener(ControllerListener listener) {
        listeners.remove(listener);
    }

    public synchronized void close() {
        if (closed) {
            return;
        }
        cancelTick();
        state = Unrealized;
        post(new ControllerClosedEvent(this));
        closed = true;
        events.shutdown();
    }

    /** Stand-in only: whether any controller or playback listener is registered. */
    public boolean hasListeners() {
        return !listeners.isEmpty() || !playback.listeners.isEmpty();
    }

    synchronized boolean isClosed() {
        return closed;
    }

    public String toString() {
        return String.format("bd://PLAYLIST:%05d player", playlist);
    }

    private long duration() {
        return items * itemNs;
    }

    private int itemAt(long ns) {
        return (int) Math.min(ns / itemNs, items - 1);
    }

    private long mediaTime() {
        if (state != Started) {
            return baseMedia;
        }
        long ns = baseMedia + (long) ((System.nanoTime() - baseWall) * (double) rate);
        return Math.max(0, Math.min(ns, duration()));
    }

    private void setClock(long ns) {
        baseMedia = ns;
        baseWall = System.nanoTime();
    }

    private void requireRealized(String what) {
        if (state == Unrealized) {
            throw new NotRealizedError(what + " on an unrealized player");
        }
    }

    /** While Started, checks the clock now (after delayNs) for play items entered and the end. */
    private void schedule(long delayNs) {
        cancelTick();
        if (state == Started && !closed) {
            nextTick = events.schedule(this::tick, delayNs, TimeUnit.NANOSECONDS);
        }
    }

    private void cancelTick() {
        if (nextTick != null) {
            nextTick.cancel(false);
            nextTick = null;
        }
    }

    private synchronized void tick() {
        if (state != Started) {
            return;
        }
        long ns = mediaTime();
        int item = itemAt(ns);
        for (int i = currentItem + 1; i <= item; i++) {
            enterItem(i);
        }
        if (ns >= duration() && rate > 0) {
            setClock(duration());
            state = Prefetched;
            post(new EndOfMediaEvent(this, Started, Prefetched, Prefetched, new Time(baseMedia)));
        } else if (rate > 0) {
            long next = Math.min((item + 1) * itemNs, duration());
            schedule(Math.max(1, (long) ((next - ns) / (double) rate)));
        }
    }

    private void enterItem(int item) {
        currentItem = item;
        PlaybackPlayItemEvent reached = new PlaybackPlayItemEvent(playback, item);
        PlaybackMarkEvent mark = new PlaybackMarkEvent(playback, item);
        deliver(() -> {
            for (PlaybackListener listener : playback.listeners) {
                try {
                    listener.playItemReached(reached);
                    listener.markReached(mark);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void post(ControllerEvent event) {
        deliver(() -> {
            for (ControllerListener listener : listeners) {
                try {
                    listener.controllerUpdate(event);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deliver(Runnable delivery) {
        if (!closed) {
            events.execute(delivery);
        }
    }

    private final class Playback implements PlaybackControl {
        final List<PlaybackListener> listeners = new CopyOnWriteArrayList<>();

        public void addPlaybackControlListener(PlaybackListener listener) {
            listeners.add(listener);
        }

        public void removePlaybackControlListener(PlaybackListener listener) {
            listeners.remove(listener);
        }

        /** Moves the media time to the start of the play item and posts its play-item event. */
        public void skipToPlayItem(int item) {
            synchronized (PlaylistPlayer.this) {
                if (item < 0 || item >= items) {
                    throw new IllegalArgumentException("no play item " + item + " in " + PlaylistPlayer.this);
                }
                setClock(item * itemNs);
                enterItem(item);
                schedule(0);
            }
        }
    }

    /**
     * The stand-in playlist has one angle, no user-operation masks, no media selection and no
     * subtitles, so these controls never have an event to send and keep no listeners.
     */
    private static final class StillControls
            implements AngleControl, MediaSelectControl, UOMaskTableControl, SubtitlingControl {
        public void addAngleChangeListener(AngleChangeListener listener) {
        }

        public void removeAngleChangeListener(AngleChangeListener listener) {
        }

        public void addMediaSelectListener(MediaSelectListener listener) {
        }

        public void removeMediaSelectListener(MediaSelectListener listener) {
        }

        public void addUOMaskTableEventListener(UOMaskTableListener listener) {
        }

        public void removeUOMaskTableEventListener(UOMaskTableListener listener) {
        }

        public void addSubtitleListener(SubtitleListener listener) {
        }

        public void removeSubtitleListener(SubtitleListener listener) {
        }
    }
}
