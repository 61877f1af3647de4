package standin;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in player against the portal stand-in in a work folder of the test's own, as
 * stubs/start does, and keeps what the program prints.
 */
public class PlayerRun {
    public final File work;
    public final PortalServer portal;
    public BlurayPlayer player;
    /**
     * Everything printed since start(); the Tee and output() lock it so a read never sees half a
     * write.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The System.out in place before start(), put back by destroy().
     */
    private PrintStream console;

    public PlayerRun(File work, long chunkDelayMs) throws Exception {
        this.work = work;
        portal = new PortalServer(new File("stubs/portal"), 0, chunkDelayMs);
        portal.start();
        // Set before the player starts, so HttpURLConnection requests for http: URLs reach the
        // portal's reported port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
    }

    /** Starts the player with these key=value settings over stubs/player.properties. */
    public void start(String... settings) throws Exception {
        Properties overrides = new Properties();
        overrides.setProperty("work.dir", work.getPath());
        overrides.setProperty("bluray.bindingunit.root", new File(work, "buda").getPath());
        overrides.setProperty("dvb.persistent.root", new File(work, "persistent").getPath());
        console = System.out;
        // Autoflush makes each println reach the console and the copy at once.
        System.setOut(new PrintStream(new Tee(console, printed), true));
        player = new BlurayPlayer(BlurayPlayer.overrides(overrides, settings));
        player.start();
    }

    /** Ends the run and stops its portal. */
    public void destroy() {
        // Stopping the player before restoring System.out keeps its last output in the copy.
        player.destroy();
        System.setOut(console);
        portal.stop();
    }

    public String output() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /** Waits up to 20 s for the condition. */
    public void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before the deadline and then every 50 ms; fail() throws, which ends
        // the loop.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; output:\n" + output());
            }
        }
    }

    /** The binding-unit folder of the disc, where the downloads go. */
    public File buda() {
        return new File(work, "buda/7fff646c");
    }

    /**
     * True when any live thread has exactly this name.
     */
    public static boolean threadAlive(String name) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(name) && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static final class Tee extends OutputStream {
        private final OutputStream console;
        private final ByteArrayOutputStream copy;

        Tee(OutputStream console, ByteArrayOutputStream copy) {
            this.console = console;
            this.copy = copy;
        }

        public void write(int b) {
            // Single bytes go through the array form, so every write takes the same lock.
            write(new byte[] { (byte) b }, 0, 1);
        }

        public void write(byte[] b, int off, int len) {
            synchronized (copy) {
                copy.write(b, off, len);
            }
            // This override declares no IOException, so a console failure is rethrown unchecked.
            try {
                console.write(b, off, len);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
