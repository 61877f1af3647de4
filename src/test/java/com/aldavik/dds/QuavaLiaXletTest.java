/*
 * Runs the whole app in a fresh temporary folder and checks what it leaves behind: the app
 * thread's lifetime, the files under run.buda(), the requests the portal received and the title
 * callbacks in the output. Each test creates a PlayerRun, starts it, waits on a condition with
 * await and then destroys it. The chunks and read helpers only read files and return empty results
 * when a file is absent, so await conditions can poll them before the files exist.
 */
package com.aldavik.dds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.tv.xlet.Xlet;

import org.bluray.system.RegisterAccess;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.PlayerRun;

/**
 * QuavaLiaXlet and TitleBoundXlet on the stand-in player, with the content list of stubs/work:
 * two titles the portal knows and one it does not.
 */
public class QuavaLiaXletTest {
    /**
     * Content ids, used both as file names under the buda folder and as entries in map.txt.
     * WITHDRAWN is the one expected to disappear from map.txt.
     */
    private static final String ONE = "3c05480d-2d93-4064-86c1-e6c20310e256";
    private static final String TWO = "df819a86-d4cd-4cc2-82fd-2cb50687beb7";
    private static final String WITHDRAWN = "ed13c7c5-a966-4252-b203-0f59b21915fe";
    /**
     * The app thread is looked up by this exact name, so a rename of the thread breaks the thread
     * checks.
     */
    private static final String APP_THREAD = "App[com.aldavik.dds.QuavaLiaXlet]";

    /**
     * Each test gets a new folder, so no map.txt or chunk file carries over between tests. The
     * resume test reuses one folder for two runs, which is how the second run sees the first run's
     * progress.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Assigned in each test; read and chunks use it, so they only work once a run exists.
     */
    private PlayerRun run;

    @Test
    public void startRunsSetUpOnTheAppThreadAndDestroyRunsTearDown() throws Exception {
        run = new PlayerRun(folder.getRoot(), 0);
        run.start();
        // setUp counts as done when its log line appears, and the app thread is checked only after
        // that.
        run.await("setUp", () -> run.output().contains("Resume Downloads called/completed"));
        assertTrue(PlayerRun.threadAlive(APP_THREAD));

        run.destroy();
        // Both lines must already be in the output when destroy returns; only the end of the
        // thread is waited for.
        assertTrue(run.output().contains("tearDown\n") && run.output().contains("suspendingDownloads\n"));
        run.await("the app thread to end", () -> !PlayerRun.threadAlive(APP_THREAD));
    }

    @Test
    public void downloadsThePendingTitlesAndDropsTheOneThePortalDoesNotKnow() throws Exception {
        run = new PlayerRun(folder.getRoot(), 0);
        run.start();
        // All three conditions are polled together, so the wait ends only when they hold at the
        // same time.
        run.await("both titles", () -> chunks(ONE).length == 3 && chunks(TWO).length == 3
                && !read("map.txt").contains(WITHDRAWN));
        run.destroy();

        assertTrue(read("map.txt").contains(ONE) && read("map.txt").contains(TWO));
        String[] lines = chunks(ONE);
        // The third chunk line must map STREAM/00013.mts; the line itself is the failure message.
        assertTrue(lines[2], lines[2].startsWith("STREAM/00013.mts="));
        // Expected byte lengths of ONE's three downloaded chunks, in line order.
        long[] sizes = { 3072, 2304, 3840 };
        for (int i = 0; i < 3; i++) {
            // A chunk line reads STREAM/name=temp?offset, and the text between '=' and '?' is the
            // name of the downloaded file; for "STREAM/00091.mts=lfp1.mts?0" that is lfp1.mts.
            String temp = lines[i].substring(lines[i].indexOf('=') + 1, lines[i].indexOf('?'));
            assertEquals(sizes[i], new File(run.buda(), "STREAM/" + temp).length());
        }
        String log = read("dnldrmf.log");
        assertTrue(log.contains("completed download of chunk order 3"));
        assertTrue(log.contains("onDownloadComplete " + ONE) && log.contains("onDownloadComplete " + TWO));
        assertTrue(run.output().contains("onDownloadComplete " + TWO));
        assertFalse(run.output().contains("NullPointerException"));
    }

    @Test
    public void aRunEndedMidwayIsResumedFromTheRecordedChunk() throws Exception {
        // The first run gets 500 instead of 0 and is destroyed as soon as one chunk line exists.
        run = new PlayerRun(folder.getRoot(), 500);
        run.start();
        run.await("the first chunk", () -> chunks(ONE).length >= 1);
        run.destroy();
        // Fewer than three lines shows the first run really stopped midway; otherwise the resume
        // would not be exercised.
        assertTrue(chunks(ONE).length < 3);

        run = new PlayerRun(folder.getRoot(), 0);
        run.start();
        run.await("both titles", () -> chunks(ONE).length == 3 && chunks(TWO).length == 3);
        run.destroy();
        // The second run must not ask for chunk 1 again but must ask for chunk 3, which shows it
        // continued from the recorded chunk.
        List<String> asked = run.portal.getRequests();
        assertFalse(asked.contains("GET /BDLive/media/" + ONE + "/c1.m2ts"));
        assertTrue(asked.contains("GET /BDLive/media/" + ONE + "/c3.m2ts"));
    }

    @Test
    public void entriesWhosePlaylistIsOffTheDiscOrWhoseChunksAreGoneAreDroppedAndTheRestDownloaded() throws Exception {
        // The buda folder is seeded before the run: map.txt lists ONE and two extra entries, each
        // with title, contentId, file and duration=30.
        File buda = new File(folder.getRoot(), "buda/7fff646c");
        buda.mkdirs();
        StringBuffer list = new StringBuffer();
        for (String file : new String[] { ONE, "off-the-disc", "chunks-gone" }) {
            list.append("title=").append(file).append("\ncontentId=").append(file).append("\nfile=").append(file)
                    .append("\nduration=30\n");
        }
        Files.write(new File(buda, "map.txt").toPath(), list.toString().getBytes("UTF-8"));
        // off-the-disc names playlist 00009, and chunks-gone names playlist 00001 with a chunk
        // file that is never written; both entries must be dropped without an error event.
        Files.write(new File(buda, "off-the-disc").toPath(),
                "playlistId=00009\nnumChunks=2\nSTREAM/00091.mts=lfp1.mts?0\n".getBytes("UTF-8"));
        Files.write(new File(buda, "chunks-gone").toPath(),
                "playlistId=00001\nnumChunks=2\nSTREAM/00011.mts=lfp2.mts?0\n".getBytes("UTF-8"));

        run = new PlayerRun(folder.getRoot(), 0);
        run.start();
        // Only ONE is waited for, because the dropped entries never produce chunks.
        run.await("the first title", () -> chunks(ONE).length == 3);
        run.destroy();
        assertFalse(read("map.txt").contains("off-the-disc"));
        assertFalse(read("map.txt").contains("chunks-gone"));
        assertFalse(run.output().contains("Got a onError event"));
    }

    @Test
    public void theTitleBoundXletTellsTheMainXletOfTheTitleStartAndChange() throws Exception {
        run = new PlayerRun(folder.getRoot(), 0);
        run.start();
        // The title change is made only after the title start has fully finished.
        run.await("the title start", () -> run.output().contains("DR - onTitleStart 1 done.\n"));

        // PSR 4 is set to 2 before the title-bound xlet is destroyed, and back to 1 afterwards.
        RegisterAccess.getInstance().setPSR(4, 2);
        Xlet titleBound = run.player.getXlet("framework.title.TitleBoundXlet");
        long start = System.currentTimeMillis();
        titleBound.destroyXlet(true);
        // destroyXlet must return within one second, and both onTitleStop lines must already be in
        // the output by then.
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertTrue(run.output().contains("DR - onTitleStop 1\n") && run.output().contains("DR - onTitleStop 1 done.\n"));

        RegisterAccess.getInstance().setPSR(4, 1);
        run.destroy();
        // Equal first and last positions mean the done line appears once, so resetting PSR 4 and
        // destroying the run do not repeat onTitleStop for title 1.
        assertEquals(run.output().indexOf("DR - onTitleStop 1 done."), run.output().lastIndexOf("DR - onTitleStop 1 done."));
    }

    /** The chunk lines of a title's playlist file. */
    private String[] chunks(String title) {
        // The result runs from the first STREAM/ to the end of the file. A missing or chunkless
        // file gives an empty array, and split drops the trailing empty string after the final
        // newline.
        String text = read(title);
        int start = text.indexOf("STREAM/");
        return start < 0 ? new String[0] : text.substring(start).split("\n");
    }

    private String read(String name) {
        try {
            File file = new File(run.buda(), name);
            // A missing file reads as "" instead of failing, so await lambdas can call this early;
            // other I/O errors are rethrown unchecked, since lambdas cannot throw checked ones.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
