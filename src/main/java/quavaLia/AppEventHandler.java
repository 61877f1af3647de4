package quavaLia;

import java.util.EventObject;

import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.DataStarvedEvent;
import javax.media.EndOfMediaEvent;
import javax.media.MediaLocator;
import javax.media.MediaTimeSetEvent;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectSucceededEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.net.BDLocator;
import org.davic.media.MediaTimePositionChangedEvent;
import org.dvb.io.ixc.IxcRegistry;
import org.dvb.media.SubtitlingEventControl;

import framework.title.TitleChangeProxy;

/**
 * The application's link to the title's player. init gets the player through the factory and
 * registers the event adapters, which post tasks to the xlet; the tasks call back in here on the
 * application thread, and the events go on as PlayerEventListener callbacks to the overlay given
 * to init and to the listener of the playlist being played. Times are in nanoseconds.
 */
public final class AppEventHandler {

    private static final String HANDLER_NAME = "TitleChangeHandler";

    // Callbacks passed to send.
    private static final int START = 0;
    private static final int PAUSE = 1;
    private static final int STOP = 2;
    private static final int PLAY_ITEM = 3;
    private static final int MARK = 4;
    private static final int TITLE = 5;
    private static final int SELECT = 6;
    private static final int TIME_SET = 7;
    private static final int ANGLE = 8;
    private static final int RESUME = 9;
    private static final int STARVED = 10;
    private static final int FINISH = 11;
    private static final int READY = 12;
    private static final int POSITION = 13;

    private static PlayerFactory factory;
    private static XletContext context;
    private static BaseXlet app;
    private static volatile PlayerEventListener overlay;
    private static volatile PlayerEventListener listener;
    private static volatile Player player;
    private static volatile boolean active;
    private static boolean resumed;
    private static boolean bound;
    private static float lastRate;

    private static MediaEventListener mediaEvents;
    private static PlaybackEventForwarder playbackEvents;
    private static AngleChangeAdapter angleEvents;
    private static MediaSelectHandler selectEvents;
    private static SubtitleListenerAdapter subtitleEvents;
    private static UOMaskEventHandler uoMaskEvents;

    private AppEventHandler() {
    }

    public static void init(PlayerFactory playerFactory, XletContext ctx, BaseXlet xlet,
            BaseXlet pausedXlet) {
        init(playerFactory, ctx, xlet, pausedXlet, null);
    }

    /**
     * The xlet receives the adapters' tasks and the title starts and stops. A player that cannot
     * be had is only logged; the title handler is bound either way.
     */
    public static synchronized void init(PlayerFactory playerFactory, XletContext ctx,
            BaseXlet xlet, BaseXlet pausedXlet, PlayerEventListener overlayListener) {
        factory = playerFactory;
        context = ctx;
        app = xlet;
        overlay = overlayListener;
        listener = null;
        resumed = false;
        lastRate = 1.0f;
        mediaEvents = new MediaEventListener(xlet);
        playbackEvents = new PlaybackEventForwarder(xlet);
        angleEvents = new AngleChangeAdapter(xlet);
        selectEvents = new MediaSelectHandler(xlet);
        subtitleEvents = new SubtitleListenerAdapter(xlet);
        uoMaskEvents = new UOMaskEventHandler(xlet);
        active = true;
        try {
            player = playerFactory.createPlayer(ctx);
            register(player, true);
        } catch (Throwable t) {
            Log.log(t);
        }
        try {
            IxcRegistry.rebind(ctx, HANDLER_NAME, new TitleChangeProxy(xlet));
            bound = true;
        } catch (Throwable t) {
            Log.log(t);
        }
    }

    /**
     * The first Player among the handlers of the xlet's service context, or null.
     */
    public static Player createPlayer(XletContext ctx) throws ServiceContextException {
        ServiceContentHandler[] handlers = ServiceContextFactory.getInstance()
                .getServiceContext(ctx).getServiceContentHandlers();
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] instanceof Player) {
                return (Player) handlers[i];
            }
        }
        return null;
    }

    /**
     * Removes the adapters from the player and unbinds the title handler.
     */
    public static synchronized void stopEvents() {
        register(player, false);
        if (bound) {
            bound = false;
            try {
                IxcRegistry.unbind(context, HANDLER_NAME);
            } catch (Exception e) {
                Log.log(e);
            }
        }
    }

    /**
     * While inactive, events are dropped without callbacks.
     */
    public static void setActive(boolean on) {
        active = on;
    }

    public static synchronized void release() {
        stopEvents();
        if (player != null) {
            factory.release(player);
        }
        player = null;
        factory = null;
        context = null;
        app = null;
        overlay = null;
        listener = null;
        active = false;
    }

    /**
     * Plays the playlist from the given time, telling the listener of its events. A player for the
     * playlist other than the one held takes the adapters over, and the old one is released.
     */
    public static synchronized void playPlaylist(int playlistId, long startNs,
            PlayerEventListener l) {
        listener = l;
        try {
            StringBuffer locator = new StringBuffer("bd://PLAYLIST:");
            String id = String.valueOf(playlistId);
            for (int i = id.length(); i < 5; i++) {
                locator.append('0');
            }
            locator.append(id);
            Player p = factory.createPlayer(new MediaLocator(locator.toString()));
            if (p != player) {
                register(player, false);
                if (player != null) {
                    factory.release(player);
                }
                player = p;
                register(p, true);
            }
            if (startNs > 0 && p.getState() >= Controller.Realized) {
                p.setMediaTime(new Time(startNs));
            }
            p.start();
        } catch (Throwable t) {
            Log.log(t);
        }
    }

    /**
     * Starts the player again from where it stopped, as after a data starve.
     */
    public static void continuePlayback() {
        Player p = player;
        if (p != null) {
            p.start();
        }
    }

    /**
     * Pauses in place: the rate goes to 0 and the player stays started.
     */
    public static void pauseOn() {
        Player p = player;
        if (p != null && p.getState() >= Controller.Realized) {
            p.setRate(0.0f);
        }
    }

    /**
     * Ends a pause from pauseOn, and starts the player if it is not started.
     */
    public static void onPlaybackStarted() {
        Player p = player;
        if (p == null) {
            return;
        }
        if (p.getState() >= Controller.Realized && p.getRate() == 0.0f) {
            p.setRate(1.0f);
        }
        if (p.getState() != Controller.Started) {
            p.start();
        }
    }

    /**
     * Stops presenting at once; the listener of the playlist gets no more callbacks. May be
     * called from any thread.
     */
    public static void stop() {
        listener = null;
        Player p = player;
        if (p != null) {
            p.stop();
        }
    }

    public static synchronized void setResumed(boolean isResumed) {
        resumed = isResumed;
    }

    public static void seekToPlayItem(int item) {
        Player p = player;
        if (p == null) {
            return;
        }
        PlaybackControl control = (PlaybackControl) p.getControl("org.bluray.media.PlaybackControl");
        if (control != null) {
            control.skipToPlayItem(item);
        }
    }

    public static int getState() {
        Player p = player;
        return (p == null) ? Controller.Unrealized : p.getState();
    }

    public static float getRate() {
        Player p = player;
        return (p == null) ? 0.0f : p.getRate();
    }

    public static long getMediaTimeNanos() {
        Player p = player;
        return (p == null) ? 0L : p.getMediaNanoseconds();
    }

    /**
     * StopEvent subclasses are told apart before the plain StopEvent, and a rate going back up
     * from 0 is a resume.
     */
    public static void handleEvent(ControllerEvent e) {
        if (!active) {
            return;
        }
        if (e instanceof MediaTimePositionChangedEvent) {
            send(POSITION, 0, e);
        } else if (e instanceof EndOfMediaEvent) {
            send(FINISH, 0, e);
        } else if (e instanceof DataStarvedEvent) {
            send(STARVED, 0, e);
        } else if (e instanceof StopEvent) {
            send(STOP, 0, e);
        } else if (e instanceof StartEvent) {
            send(START, 0, e);
        } else if (e instanceof RateChangeEvent) {
            float rate = ((RateChangeEvent) e).getRate();
            if (rate == 0.0f) {
                send(PAUSE, 0, e);
            } else if (lastRate == 0.0f) {
                send(RESUME, 0, e);
            }
            lastRate = rate;
        } else if (e instanceof MediaTimeSetEvent) {
            send(TIME_SET, ((MediaTimeSetEvent) e).getMediaTime().getNanoseconds(), e);
        } else if (e instanceof PrefetchCompleteEvent) {
            send(READY, 0, e);
        } else if (e instanceof ControllerClosedEvent) {
            forgetClosed(e.getSourceController());
        }
    }

    public static void onPlayItemEvent(PlaybackPlayItemEvent e) {
        if (active) {
            send(PLAY_ITEM, e.getPlayItem(), e);
        }
    }

    public static void onMarkEvent(PlaybackMarkEvent e) {
        if (active) {
            send(MARK, e.getMark(), e);
        }
    }

    public static void onAngleChange(AngleChangeEvent e) {
        if (active) {
            send(ANGLE, e.getAngle(), e);
        }
    }

    /**
     * Reports the selected playlist, or -1 when the selection is not a playlist.
     */
    public static void onMediaSelect(MediaSelectEvent e) {
        if (!active) {
            return;
        }
        Locator[] selection = e.getSelection();
        int playlistId = -1;
        if (selection.length > 0 && selection[0] instanceof BDLocator) {
            playlistId = ((BDLocator) selection[0]).getPlayListId();
        }
        send(SELECT, playlistId, e);
    }

    /**
     * Subtitle and masked user operation events have no callback, so they are only logged.
     */
    public static void dispatchEvent(EventObject e) {
        if (active) {
            Log.log("Event " + e, 400);
        }
    }

    public static void onUoMaskTableChanged() {
        if (active) {
            Log.log("UO mask table changed", 400);
        }
    }

    public static void onTitleStarted(int titleId) {
        if (active) {
            app.onTitleStart(titleId);
            send(TITLE, titleId, null);
        }
    }

    /**
     * Returns without waiting: TitleChangeMessage notifies the waiting proxy after this.
     */
    public static void onTitleDestroyed(int titleId) {
        if (active) {
            app.onTitleStop(titleId);
        }
    }

    private static synchronized void forgetClosed(Controller closed) {
        if (closed == player) {
            register(player, false);
            player = null;
        }
    }

    /**
     * Adds or removes the adapters on the player and on those of its controls that it has.
     */
    private static void register(Player p, boolean add) {
        if (p == null) {
            return;
        }
        if (add) {
            p.addControllerListener(mediaEvents);
        } else {
            p.removeControllerListener(mediaEvents);
        }
        Control c = p.getControl("org.bluray.media.PlaybackControl");
        if (c != null) {
            if (add) {
                ((PlaybackControl) c).addPlaybackControlListener(playbackEvents);
            } else {
                ((PlaybackControl) c).removePlaybackControlListener(playbackEvents);
            }
        }
        c = p.getControl("org.bluray.media.AngleControl");
        if (c != null) {
            if (add) {
                ((AngleControl) c).addAngleChangeListener(angleEvents);
            } else {
                ((AngleControl) c).removeAngleChangeListener(angleEvents);
            }
        }
        c = p.getControl("javax.tv.media.MediaSelectControl");
        if (c != null) {
            if (add) {
                ((MediaSelectControl) c).addMediaSelectListener(selectEvents);
            } else {
                ((MediaSelectControl) c).removeMediaSelectListener(selectEvents);
            }
        }
        c = p.getControl("org.bluray.media.SubtitlingControl");
        if (c != null) {
            if (add) {
                ((SubtitlingEventControl) c).addSubtitleListener(subtitleEvents);
            } else {
                ((SubtitlingEventControl) c).removeSubtitleListener(subtitleEvents);
            }
        }
        c = p.getControl("org.bluray.media.UOMaskTableControl");
        if (c != null) {
            if (add) {
                ((UOMaskTableControl) c).addUOMaskTableEventListener(uoMaskEvents);
            } else {
                ((UOMaskTableControl) c).removeUOMaskTableEventListener(uoMaskEvents);
            }
        }
    }

    /**
     * Sends one callback to the overlay and to the listener of the playlist, once to each.
     */
    private static void send(int callback, long value, EventObject e) {
        PlayerEventListener first = overlay;
        PlayerEventListener second = listener;
        if (first != null) {
            tell(first, callback, value, e);
        }
        if (second != null && second != first) {
            tell(second, callback, value, e);
        }
    }

    private static void tell(PlayerEventListener l, int callback, long value, EventObject e) {
        switch (callback) {
        case START:
            l.onStart();
            break;
        case PAUSE:
            l.onPause();
            break;
        case STOP:
            l.onStop();
            break;
        case PLAY_ITEM:
            l.onPlayItemReached((int) value);
            break;
        case MARK:
            l.onChapterChange((int) value);
            break;
        case TITLE:
            l.onTitleChange((int) value);
            break;
        case SELECT:
            l.onMediaSelect((int) value, e instanceof MediaSelectSucceededEvent);
            break;
        case TIME_SET:
            l.onTimeUpdate(value);
            l.onSeekComplete();
            break;
        case ANGLE:
            l.onAngleChange((int) value);
            break;
        case RESUME:
            l.onResume();
            break;
        case STARVED:
            l.onDataStarved();
            break;
        case FINISH:
            l.onFinish();
            break;
        case READY:
            l.onReady();
            break;
        case POSITION:
            l.onPositionChanged((MediaTimePositionChangedEvent) e);
            break;
        }
    }
}
