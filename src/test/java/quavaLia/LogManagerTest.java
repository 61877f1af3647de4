/*
 * Builds a disc folder whose logger.properties turns on logging to a file, and runs PlainXlet on
 * it. It then finds logger.log under the work folder and checks that the file lies inside the buda
 * folder, contains the lifecycle lines, and that those lines do not appear on the console.
 */
package quavaLia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.PlayerRun;

public class LogManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFileSinkChosenOnTheDiscGetsTheLifecycleLinesAndTheConsoleLeftOutDoesNot() throws Exception {
        File disc = folder.newFolder("disc");
        Files.createDirectories(disc.toPath().resolve("BDMV/JAR/88888"));
        Files.createDirectories(disc.toPath().resolve("CERTIFICATE"));
        // The certificate is copied from stubs/disc so the run accepts the built disc folder.
        Files.copy(Paths.get("stubs/disc/CERTIFICATE/id.bdmv"), disc.toPath().resolve("CERTIFICATE/id.bdmv"));
        // The properties file sits in the disc's BDMV/JAR/88888 folder.
        Files.write(disc.toPath().resolve("BDMV/JAR/88888/logger.properties"),
                "enable.logging=1\ncore.logging=1\nfile.logging=1\n".getBytes("UTF-8"));

        PlayerRun run = new PlayerRun(folder.newFolder("work"), 0);
        run.start("bluray.vfs.root=" + disc, "app.0.class=quavaLia.PlainXlet", "app.1.class=");
        run.destroy();

        Path log;
        // try-with-resources closes the directory stream that Files.walk opens.
        try (Stream<Path> files = Files.walk(run.work.toPath())) {
            // get() throws if no logger.log was written anywhere under the work folder.
            log = files.filter(p -> p.endsWith("logger.log")).findFirst().get();
        }
        assertTrue(log.toString(), log.startsWith(run.buda().toPath()));
        String lines = new String(Files.readAllBytes(log), "UTF-8");
        assertTrue(lines, lines.contains("start initXlet") && lines.contains("runApplication")
                && lines.contains("end destroyXlet"));
        // The lifecycle lines must go only to the file sink, not to the console output.
        assertFalse(run.output().contains("start initXlet"));
    }
}
