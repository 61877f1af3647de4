/*
 * Checks AppEventHandler in a run where PlainXlet is the only app. The first test plays a two-item
 * playlist, follows the listener's callbacks and then drives the playback commands. The second
 * test checks that teardown takes the listeners off the title player. playPlaylist is posted as a
 * message to the xlet, so it runs on the app thread, and Recorder guards its lists with its own
 * lock because the test thread reads them while callbacks are still being recorded.
 */
package quavaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.BlurayPlayer;
import standin.PlayerRun;
import standin.PlaylistPlayer;

public class AppEventHandlerTest {
    /**
     * Expected name of PlainXlet's app thread; every callback must arrive on it.
     */
    private static final String APP_THREAD = "App[quavaLia.PlainXlet]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PlayerRun run;

    @Test
    public void aPlaylistsEventsReachItsListenerOnTheAppThreadAndTheCommandsActOnThePlayer() throws Exception {
        run = new PlayerRun(folder.getRoot(), 0);
        // app.1.class is left empty so that only PlainXlet runs; the playlist has two items of
        // 1000 ms each.
        run.start("app.0.class=quavaLia.PlainXlet", "app.1.class=", "playlist.items=2", "playlist.item.ms=1000");
        final Recorder listener = new Recorder();
        ((BaseXlet) run.player.getXlet("quavaLia.PlainXlet")).postMessage(() -> AppEventHandler.playPlaylist(1, 0, listener));
        run.await("the end of the playlist", () -> listener.events().contains("finish"));
        // Each item reports its play item and then its mark, all between start and finish.
        assertEquals(Arrays.asList("ready", "start", "item 0", "mark 0", "item 1", "mark 1", "finish"), listener.events());
        // A single entry, the app thread, shows that every callback arrived on that thread.
        assertEquals(Arrays.asList(APP_THREAD), listener.threads());

        AppEventHandler.seekToPlayItem(1);
        // Seeking to item 1 lands after item 0's 1000 ms, which is 1000000000 ns.
        assertEquals(1000000000L, AppEventHandler.getMediaTimeNanos());
        AppEventHandler.continuePlayback();
        assertEquals(600, AppEventHandler.getState());
        // Pausing shows up in the rate, which drops to 0, while the state stays 600.
        AppEventHandler.pauseOn();
        assertEquals(0.0f, AppEventHandler.getRate(), 0);
        assertEquals(600, AppEventHandler.getState());
        AppEventHandler.onPlaybackStarted();
        assertEquals(1.0f, AppEventHandler.getRate(), 0);
        run.await("the pause and resume", () -> listener.events().contains("resume"));
        // subList(7, ...) skips the seven events of the first play-through; what is left is the
        // seek's item and mark, then start, pause and resume.
        assertEquals(Arrays.asList("item 1", "mark 1", "start", "pause", "resume"),
                listener.events().subList(7, listener.events().size()));
        AppEventHandler.stop();
        assertEquals(500, AppEventHandler.getState());
        run.destroy();
    }

    @Test
    public void teardownTakesTheAdaptersOffThePlayer() throws Exception {
        run = new PlayerRun(folder.getRoot(), 0);
        run.start("app.0.class=quavaLia.PlainXlet", "app.1.class=");
        final PlaylistPlayer title = BlurayPlayer.titlePlayer();
        // The adapters are attached asynchronously, so the test waits for them before destroying
        // the run.
        run.await("the adapters", () -> title.hasListeners());
        run.destroy();
        assertFalse(title.hasListeners());
        // After destroy the title player itself is gone as well as its listeners.
        assertTrue(BlurayPlayer.titlePlayer() == null);
    }

    /** Records each callback and the thread it came on. */
    private static class Recorder extends NullPlayerListener {
        private final List<String> events = new ArrayList<String>();
        private final List<String> threads = new ArrayList<String>();

        /**
         * A thread name is stored only the first time it is seen, so threads() holds distinct
         * names.
         */
        private synchronized void record(String event) {
            events.add(event);
            if (!threads.contains(Thread.currentThread().getName())) {
                threads.add(Thread.currentThread().getName());
            }
        }

        /**
         * Returns a copy, so the caller can read it while callbacks keep adding events.
         */
        synchronized List<String> events() {
            return new ArrayList<String>(events);
        }

        synchronized List<String> threads() {
            return new ArrayList<String>(threads);
        }

        public void onReady() {
            record("ready");
        }

        public void onStart() {
            record("start");
        }

        public void onPlayItemReached(int item) {
            record("item " + item);
        }

        public void onChapterChange(int mark) {
            record("mark " + mark);
        }

        public void onFinish() {
            record("finish");
        }

        public void onPause() {
            record("pause");
        }

        public void onResume() {
            record("resume");
        }
    }
}
