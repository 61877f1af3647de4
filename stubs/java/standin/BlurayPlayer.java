// The stand-in Blu-ray player's start: reads the player settings, sets the platform properties, seeds the work folder, and runs the disc's xlets until the user ends the run.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.io.ixc.IxcRegistry;

/**
 * Usage: {@code java standin.BlurayPlayer [key=value ...]}: stubs/player.properties with those settings overridden.
 * Enter, or the end of standard input, ends the run. Tests use {@link #BlurayPlayer(Properties)},
 * {@link #start()}, {@link #destroy()} and {@link #getXlet(String)}. The last player created is the
 * one whose settings the platform stand-ins read.
 */
public final class BlurayPlayer {
    private static final String DEFAULT_SETTINGS = "stubs/player.properties";
    private static final String[] PATH_PROPERTIES = { "bluray.vfs.root", "bluray.bindingunit.root", "dvb.persistent.root" };
    private static final String[] VALUE_PROPERTIES = { "bluray.localstorage.level", "aacs.bluray.online.capability" };

    private static BlurayPlayer current;

    private final Properties settings = new Properties();
    private final List<Context> xlets = new ArrayList<>();
    private PlaylistPlayer titlePlayer;

    /** Settings from stubs/player.properties, then the overrides (may be null). */
    public BlurayPlayer(Properties overrides) throws IOException {
        try (InputStream in = new FileInputStream(DEFAULT_SETTINGS)) {
            settings.load(in);
        }
        if (overrides != null) {
            for (String key : overrides.stringPropertyNames()) {
                settings.setProperty(key, overrides.getProperty(key));
            }
        }
        synchronized (BlurayPlayer.class) {
            current = this;
        }
    }

    /** Each argument key=value overrides that player setting. */
    public static void main(String[] args) throws Exception {
        BlurayPlayer player = new BlurayPlayer(overrides(new Properties(), args));
        player.start();
        System.out.println("Blu-ray player running; press Enter to end.");
        int c;
        do {
            c = System.in.read();
        } while (c != -1 && c != '\n');
        player.destroy();
        System.exit(0);
    }

    /** Sets the platform properties, seeds the work folder, then inits and starts each xlet in table order. */
    public void start() throws IOException, ReflectiveOperationException {
        for (String key : PATH_PROPERTIES) {
            System.setProperty(key, new File(required(key)).getAbsolutePath());
        }
        for (String key : VALUE_PROPERTIES) {
            System.setProperty(key, required(key));
        }
        seed(new File(required("work.seed")).toPath(), new File(required("work.dir")).toPath());
        new File(System.getProperty("bluray.bindingunit.root")).mkdirs();
        new File(System.getProperty("dvb.persistent.root")).mkdirs();

        String orgId = hex(required("org.id"));
        for (int n = 0; !settings.getProperty("app." + n + ".class", "").trim().isEmpty(); n++) {
            String args = settings.getProperty("app." + n + ".args", "").trim();
            Xlet xlet = Class.forName(settings.getProperty("app." + n + ".class").trim())
                    .asSubclass(Xlet.class).getDeclaredConstructor().newInstance();
            Context context = new Context(xlet, orgId, hex(required("app." + n + ".id")),
                    args.isEmpty() ? new String[0] : args.split("\\s*,\\s*"));
            xlets.add(context);
            try {
                xlet.initXlet(context);
                xlet.startXlet();
            } catch (Exception e) {
                System.out.println(xlet.getClass().getName() + " failed to start: " + e);
                context.end();
            }
        }
    }

    /** Sets PSR 4 to title.next if set (a title change), then destroys the running xlets in reverse order. */
    public void destroy() {
        String next = settings.getProperty("title.next", "").trim();
        if (!next.isEmpty()) {
            RegisterAccess.getInstance().setPSR(4, Integer.decode(next));
        }
        for (int i = xlets.size() - 1; i >= 0; i--) {
            Context context = xlets.get(i);
            if (context.running.get()) {
                try {
                    context.xlet.destroyXlet(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                context.end();
            }
        }
    }

    /** The xlet of that class started by this player, or null. */
    public Xlet getXlet(String className) {
        for (Context context : xlets) {
            if (context.xlet.getClass().getName().equals(className)) {
                return context.xlet;
            }
        }
        return null;
    }

    /** Adds each key=value setting to the overrides. */
    static Properties overrides(Properties overrides, String[] settings) {
        for (String setting : settings) {
            overrides.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        return overrides;
    }

    /** The current player; created from stubs/player.properties when none was. */
    public static synchronized BlurayPlayer current() {
        if (current == null) {
            try {
                new BlurayPlayer(null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return current;
    }

    /** A player setting of the current player, or null. */
    public static String setting(String key) {
        String value = current().settings.getProperty(key);
        return value == null ? null : value.trim();
    }

    public static void setSetting(String key, String value) {
        current().settings.setProperty(key, value);
    }

    /** A decimal, 0x-hex or #-hex int setting; 0 when unset. */
    public static int intSetting(String key) {
        String value = setting(key);
        return value == null || value.isEmpty() ? 0 : Long.decode(value).intValue();
    }

    /** A setting of hex digits as bytes, or null when unset. */
    public static byte[] hexSetting(String key) {
        String value = setting(key);
        if (value == null || value.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The title's playlist player (playlist title.playlist), or null when there is none or it was closed. */
    public static synchronized PlaylistPlayer titlePlayer() {
        BlurayPlayer player = current();
        if (player.titlePlayer == null && setting("title.playlist") != null) {
            player.titlePlayer = new PlaylistPlayer(intSetting("title.playlist"));
        }
        PlaylistPlayer title = player.titlePlayer;
        return title == null || title.isClosed() ? null : title;
    }

    private String required(String key) {
        String value = settings.getProperty(key);
        if (value == null) {
            throw new IllegalStateException("missing player setting " + key);
        }
        return value.trim();
    }

    /** As libbluray gives ids: lower-case hex, no padding. */
    private static String hex(String id) {
        return Integer.toHexString(Integer.parseUnsignedInt(id, 16));
    }

    /** Copies each file of the seed folder that the work folder does not have yet. */
    private static void seed(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            Path target = to.resolve(from.relativize(file).toString());
            if (!Files.exists(target)) {
                Files.createDirectories(target.getParent());
                Files.copy(file, target);
            }
        }
    }

    /** The context of one xlet of the application table. */
    private static final class Context implements XletContext {
        final Xlet xlet;
        final AtomicBoolean running = new AtomicBoolean(true);
        private final String orgId;
        private final String appId;
        private final String[] args;

        Context(Xlet xlet, String orgId, String appId, String[] args) {
            this.xlet = xlet;
            this.orgId = orgId;
            this.appId = appId;
            this.args = args;
        }

        public Object getXletProperty(String key) {
            switch (key) {
            case "javax.tv.xlet.args":
                return args.clone();
            case "dvb.org.id":
                return orgId;
            case "dvb.app.id":
                return appId;
            default:
                return null;
            }
        }

        /** The xlet ended on its own: it counts as destroyed and is not destroyed again. */
        public void notifyDestroyed() {
            if (end()) {
                System.out.println(xlet.getClass().getName() + " ended");
            }
        }

        /** Marks the xlet destroyed and drops its IXC names; false if it already was. */
        boolean end() {
            if (!running.getAndSet(false)) {
                return false;
            }
            IxcRegistry.unbindAll(this);
            return true;
        }
    }
}
