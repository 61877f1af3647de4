package quavaLia;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Base xlet that sets up the screen, ticker, player factory and event queue, and tears them down again.
 */
public class BaseXlet extends XletApplication implements DownloadProgressListener, KeyListener {


    protected ActiveItemSet ticker;


    private TimerQueue eventQueue;

    private long startTime;
    private long lastTick;

    private PlayerFactory playerFactory;

    /**
     * Application state and the event handler are set up before prepare and resumeDownloads run.
     */
    public void setUp() throws InterruptedException {
        initApplication();
        prepareAndResume();
    }

    protected void prepareAndResume() throws InterruptedException {
        prepare();
        resumeDownloads();
    }

    protected void initApplication() {
        // prepareState runs first, so the ticker built by initTicker is the one given to
        // LogManager. If prepareState skips that, null is passed.
        prepareState();
        LogManager.attachDisplay(ticker);
        playerFactory = createPlayerFactory();
        // The overlay is created only when hasOverlay returns true, which by default it does not.
        if (hasOverlay()) {
            AppEventHandler.init(playerFactory, getContext(), getEventXlet(),
                    getPausedXlet(), createOverlay());
        } else {
            AppEventHandler.init(playerFactory, getContext(), getEventXlet(), getPausedXlet());
        }
        eventQueue = new TimerQueue();
        startTime = System.currentTimeMillis();
        // Starting at -1 means tick 0 is handled. With elapsed time under one interval, tickTime
        // is 0, and ticks = 0 - (-1) - 1 = 0.
        lastTick = -1;
    }

    protected PlayerFactory createPlayerFactory() {
        return new DefaultPlayerFactory();
    }

    protected PlayerEventListener createOverlay() {
        return null;
    }

    protected BaseXlet getPausedXlet() {
        return this;
    }

    protected BaseXlet getEventXlet() {
        return this;
    }

    protected void prepareState() {
        registerListeners();
    }

    /**
     * Sets up the screen, the key listener and the ticker.
     */
    protected void registerListeners() {
        Screen.initialize(this);
        Screen.show();
        Screen.addKeyListener(this);
        setScreenSize();
        initTicker();
    }

    public void tearDown() {
        LogManager
                .log(1,
                        "Interrupted",
                        Thread.currentThread()
                                .isInterrupted());

        // Events stop before the listeners and the event handler are released.
        stopEvents();
        shutdown();
    }

    protected final void shutdown() {
        unregisterListeners();
        AppEventHandler.release();
    }

    protected void unregisterListeners() {
        resetScreen();
        Screen.removeKeyListener(this);
        Screen.shutdown();
    }

    protected void stopEvents() {
        AppEventHandler.stopEvents();
        clearState();
        AppEventHandler.setActive(false);
        releaseResources();
    }

    protected void releaseResources() {
        // Intentionally do nothing.
    }

    protected void clearState() {
        // Intentionally do nothing.
    }

    public void onPaused() {
        // Intentionally do nothing
    }

    public void onRestarted() {
        // Intentionally do nothing
    }


    public void keyTyped(KeyEvent e) {
        // Intentionally do nothing.
    }

    public void keyPressed(KeyEvent e) {
        // Intentionally do nothing.
    }

    public void keyReleased(KeyEvent e) {
        // Intentionally do nothing.
    }

    public void postEvent(long delay, TimeoutListener timerEvent) {
        eventQueue.schedule(delay, timerEvent);
    }

    /**
     * Cancels the given event rather than scheduling it.
     */
    public void cancelEvent(TimeoutListener timerEvent) {
        eventQueue.cancel(timerEvent);
    }

    public void onTitleStart(int titleId) {
        // intentionally empty
    }

    public void onTitleStop(int titleId) {
        // intentionally empty
    }

    protected void prepare() throws InterruptedException {
        // Intentionally do nothing.
    }

    protected void resumeDownloads() {
        // Intentionally do nothing.
    }

    public boolean updateApplication() {
        if (ticker == null) {
            return false;
        }
        // The single | always calls ticker.repaintDirty(), even when advanceTicks returns true.
        return advanceTicks(System.currentTimeMillis() - startTime) | ticker.repaintDirty();
    }

    // Handles the ticks elapsed since the last handled one
    protected boolean advanceTicks(long elapsed) {
        // Example: with interval 41, elapsed 100 and lastTick 0, tickTime is 2 and ticks is 1. If
        // tickTime equals lastTick, ticks is -1 and nothing happens. An interval of 0 throws
        // ArithmeticException.
        long tickTime = elapsed / ticker.getTickInterval();
        int ticks = (int) (tickTime - lastTick - 1);
        boolean doEvents = false;
        if (ticks >= 0) {
            doEvents = ticker.tick(ticks);
            lastTick = tickTime;
        }
        return doEvents;
    }

    protected boolean dispatchMessages() throws InterruptedException {
        boolean moreEvents = super.dispatchMessages();
        // The single | always fires expired timers, even when other messages remain.
        return moreEvents | eventQueue.fireExpired();
    }



    protected void initTicker() {
        ticker = new OwnedItem(this, 41);
    }

    protected void setScreenSize() {
        // Fixed 1920x1080 buffer. resetScreen destroys it.
        ScreenBuffer.createBuffer(1920, 1080);
    }

    protected void resetScreen() {
        ScreenBuffer.destroyBuffer();
    }

    protected boolean hasOverlay() {
        return false;
    }
}
