/*
 * Checks that a MapFileDownloader, given a 100-byte local stream file and a padding map whose
 * entry and clip end both lie past that length, fills the ring buffer and then finishes. The 10 s
 * timeout turns a downloader that waits forever for bytes the stream never had into a failure.
 */
package quavaLia;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapFileDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 10000)
    public void aClipShorterThanItsMapEndsWithWhatTheStreamHeld() throws Throwable {
        File data = folder.newFile("c1.m2ts");
        Files.write(data.toPath(), new byte[100]);
        File map = folder.newFile("c1.map.xml");
        Files.write(map.toPath(), "<paddingMap aacs=\"true\" oneUnitOffset=\"0\"><null pos=\"200\" count=\"32\"/></paddingMap>"
                .getBytes("UTF-8"));
        ClipInfo clip = new ClipInfo();
        // file: URIs point the downloader at the temporary files.
        clip.setStreamUrl(data.toURI().toString());
        clip.setContentUrl(map.toURI().toString());
        clip.setEndPos(300);

        RingBuffer ring = new RingBuffer();
        // run() is called on the test thread, so every chunk is already in the ring when the reads
        // below start.
        new MapFileDownloader(ring, clip, new byte[] { 1, 2 }).run();

        assertEquals(102, ring.acquireRead().used);
        ring.commitRead();
        // After the one filled chunk, the next read reports -1.
        assertEquals(-1, ring.acquireRead().used);
    }
}
