package quavaLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A logging framework. Logging is enabled and configured through properties
 * files on the volume and requires no recompilation.
 */
public final class LogManager {
    // log flags
    private static int enabledMask = 0;

    /** Whether logging is enabled at all. */
    private static boolean loggingEnabled = false;

    /**
     * Used to start stack traces on a new line and to split printed traces into lines.
     */
    private static String lineSeparator = System.getProperty("line.separator");

    /** All log sinks as <code>LogListener</code>-objects. */
    private static ArrayList sinks = null;

    /** For debugging purposes: caller info is included into every logging call. */
    private static boolean callerInfo = false;

    /**
     * Guards configuration in init and every pass over the sinks in write and closeSinks.
     */
    private static final Object lock = new Object();

    /**
     * Volume-relative paths. resolvePath prefixes them with bluray.vfs.root and converts '/' to
     * the platform separator.
     */
    private static final String configFileName = "BDMV/JAR/88888/logger.properties";

    private static final String bootFileName = "BDMV/JAR/88888/boot.properties";

    private static DisplayLogger displayLog = null;

    // font size for the display logger element
    private static int fontSize = 12;

    // start time in millis when logging starts
    private static long startTime = 0;

    /**
     * Initializes the logger according to the double properties files for the
     * logger and the boot.
     */
    public static void init() {
        // Any Throwable during setup, such as a non-numeric display.fontsize, is swallowed.
        // Logging is left in whatever state had been reached.
        try {
            System.out.println("-----initLogging");
            synchronized (lock) {
                Properties loggerProps = loadProperties(configFileName);
                // A missing file gives empty Properties, so every key reads as "0". In
                // boot.properties core.logging is on with "true", while logger.properties uses
                // "1".
                Properties bootProps = loadProperties(bootFileName);

                // get the core logging from the Boot properties!
                boolean coreLogging = getProperty("core.logging", bootProps)
                        .equals("true");

                // are we logging?
                loggingEnabled = getProperty("enable.logging", loggerProps)
                        .equals("1")
                        || coreLogging;
                System.out.println("-----Logging on " + loggingEnabled);

                // Category bits are 1 for core, 2 for cross and 4 for common. isEnabled needs
                // every bit of a category to be set.
                if (loggingEnabled) {
                    // mask for what logging capabilities are necessary
                    enabledMask = 0;

                    // set the flag for core logging
                    if (getProperty("core.logging", loggerProps).equals("1")
                            || coreLogging) {
                        // Core logging from boot.properties forces the core category, the console
                        // sink and core.log, whatever logger.properties says.
                        enabledMask |= 1;
                    }
                    System.out
                            .println("-----Core Logging on "
                                    + ((enabledMask & 1) == 1));
                    // set the flag for cross logging
                    if (getProperty("cross.logging", loggerProps).equals("1")) {
                        enabledMask |= 2;
                    }

                    // common (application) logging
                    if (getProperty("common.logging", loggerProps).equals("1")) {
                        enabledMask |= 4;
                    }

                    // log to sysout
                    if (getProperty("sysout.logging", loggerProps).equals("1")
                            || coreLogging) {
                        addSink(new ConsoleLogger());
                    }

                    // log to display
                    if (getProperty("display.logging", loggerProps)
                            .equals("1")) {
                        displayLog = new DisplayLogger();
                        addSink(displayLog);
                        // Read after the display sink is added. A missing key reads as "0" and
                        // keeps size 12. A non-number throws into init's catch with the sink
                        // already registered.
                        setFontSizeFrom(loggerProps);
                    }

                    // file based logging
                    boolean append = getProperty("file.append", loggerProps)
                            .equals("1");

                    // Both files share the same append setting.
                    if (coreLogging) {
                        addSink(new FileLogger("core.log", append));
                    }
                    if (getProperty("file.logging", loggerProps).equals(
                            "1")) {
                        addSink(new FileLogger("logger.log", append));
                    }

                    // log to dvbtest
                    if (getProperty("dvbtest.logging", loggerProps)
                            .equals("1")) {
                        addSink(new DvbTestLogger());
                    }

                    // log caller info
                    callerInfo = getProperty("callerinfo.logging", loggerProps)
                            .equals("1");

                    // Later timestamps count milliseconds from this point.
                    resetStartTime();
                }
            }
        } catch (Throwable t) {
            // failures while setting up logging are ignored
        }
    }

    /**
     * Resets the start time. Logged timestamps are relative to this start time,
     * allowing to set 0 as start of application running.
     */
    public static void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Sizes of 3 or less are ignored. For example, "2" keeps 12 and "16" sets 16.
     */
    private static void setFontSizeFrom(Properties props) {
        final var size = Integer.parseInt(getProperty("display.fontsize",
                props));
        if (size > 3) {
            fontSize = size;
        }
    }

    /**
     * Attaches a display logger-element to an {@link ElementListener}.
     *
     * @param renderer
     *            the iTV renderer
     */
    public static void attachDisplay(ElementListener renderer) {
        // Does nothing unless display.logging created the display sink.
        if (displayLog != null) {
            displayLog.attach(renderer, fontSize);
        }

    }

    /**
     * Gets a property's value, or the default value(<code>0</code>).
     *
     * @param key
     *            the property's key
     * @param props
     *            a <code>Properties</code> object
     * @return the property's value
     */
    private static String getProperty(String key, Properties props) {
        // Missing keys read as "0", so every comparison with "1" or "true" treats them as off.
        String val = "0";
        if (props.getProperty(key) != null) {
            val = props.getProperty(key);
        }
        return val;
    }

    /**
     * Adds a sink to the list of sinks.
     *
     * @param sink
     *            the sink
     */
    public static void addSink(LogListener sink) {
        // The list is created on first use, under the lock that write takes.
        synchronized (lock) {
            if (sinks == null) {
                sinks = new ArrayList();
            }
            sinks.add(sink);
        }
    }

    /**
     * Closes the sinks concurrently, i.e. using the lock object.
     */
    public static void closeSinks() {
        // Flushes every sink under the lock and then drops the list. isEnabled stays false until a
        // sink is added again.
        if (sinks != null) {
            synchronized (lock) {
                final Iterator it = sinks.iterator();
                while (it.hasNext()) {
                    ((LogListener) it.next()).flush();
                }
                sinks = null;
            }
        }
    }

    /**
     * Logs some lines of a specified category, together with a <code>Throwable</code> object.
     * The <code>Throwable</code>'s stack trace is enclosed in the log message.
     *
	 * @param category one of the available categories (bit flags from 1 to 4)
	 * @param msg logging message
     * @param t any Java throwable
     */
    public static void log(int category, String msg, Throwable t) {
        // The stack trace forms its own part, which begins on a new line.
        if (isEnabled(category)) {
            write(buildMessage(new String[] { msg, stackTrace(t) }));
        }
    }

    /**
     * Logs a single string as a line of a specified category.
     *
	 * @param category one of the available categories (bit flags from 1 to 4)
	 *
     * @param str the message
     */
    public static void log(int category, String str) {
        if (isEnabled(category)) {
            write(buildMessage(new String[] { str }));
        }
    }

    /**
     * Logs two mixed strings and primitives as a line of a specified category. A separating blank is
     * added to the line.
     *
	 * @param category one of the available categories (bit flags from 1 to 4)
	 *
     * @param msg a first string
     * @param value a primitive value
     */
    public static void log(int category, String msg, boolean value) {
        if (isEnabled(category)) {
            write(buildMessage(new String[] { msg, format(value) }));
        }
    }

    /**
     * Logs two mixed strings and primitives as a line of a specified category. A separating blank is
     * added to the line.
     *
	 * @param category one of the available categories (bit flags from 1 to 4)
	 *
     * @param msg a first string
     * @param value a primitive value
     */
    public static void log(int category, String msg, long value) {
        if (isEnabled(category)) {
            write(buildMessage(new String[] { msg, format(value) }));
        }
    }

    /**
     * Logs two mixed strings and primitives as a line of a specified category. A separating blank is
     * added to the line.
     *
	 * @param category one of the available categories (bit flags from 1 to 4)
	 *
     * @param msg a first string
     * @param value a primitive value
     */
    public static void log(int category, String msg, double value) {
        if (isEnabled(category)) {
            write(buildMessage(new String[] { msg, format(value) }));
        }
    }

    /** Logs two mixed strings and primitives as a line. A separating blank is added to the line.
     *
	 * @param category one of the available categories (bit flags from 1 to 4)
	 *
     * @param msg a first string
     * @param value an arbitrary object describing a value */
    public static void log(int category, String msg, Object value) {
        if (isEnabled(category)) {
            write(buildMessage(new String[] { msg, format(value) }));
        }
    }

    /** Logs two mixed strings and primitives as a line. A separating blank is added to the line.
     *
	 * @param category one of the available categories (bit flags from 1 to 4)
	 *
     * @param msg a first string
     * @param value an arbitrary object describing a value
     * @param value2 another value, also an object*/
    public static void log(int category, String msg, Object value, Object value2) {
        // Each part is followed by one space, so the line ends with a trailing blank.
        if (isEnabled(category)) {
            write(buildMessage(new String[] { msg, format(value),
                    format(value2) }));
        }
    }

    /** Logs two mixed strings and primitives as a line. A separating blank is added to the line.
     *
	 * @param category one of the available categories (bit flags from 1 to 4)
	 *
     * @param msg a first string
     * @param value an arbitrary object describing a value
     * @param value2 another value, a primitive
     */
    public static void log(int category, String msg, Object value,
                           boolean value2) {
        if (isEnabled(category)) {
            write(buildMessage(new String[] { msg, format(value),
                    format(value2) }));
        }
    }

    /** Logs two mixed strings and primitives as a line. A separating blank is added to the line.
     *
	 * @param category one of the available categories (bit flags from 1 to 4)
	 *
     * @param msg a first string
     * @param value an arbitrary primitive long describing a value
     * @param value2 another value, a primitive
     */
    public static void log(int category, String msg, long value, long value2) {
        if (isEnabled(category)) {
            write(buildMessage(new String[] { msg, format(value),
                    format(value2) }));
        }
    }

    /**
     * Formats a primitive.
     *
     * @param val a primitive value
     *
     * @return the value as a string
     */
    public static String format(boolean val) {
        return String.valueOf(val);
    }

    /**
     * Formats a primitive.
     *
     * @param val a primitive value
     *
     * @return the value as a string
     */
    public static String format(long val) {
        return String.valueOf(val);
    }

    /**
     * Formats a primitive.
     *
     * @param val a primitive value
     *
     * @return the value as a string
     */
    public static String format(double val) {
        return String.valueOf(val);
    }

    /** Formats any object type.
     *
     * @param val any object describing a value
     *
     * @return the value as a string*/
    public static String format(Object val) {
        return String.valueOf(val);
    }

    /** Writes a message, calling all sinks concurrently, i.e. using the lock
     * object.
     *
     * @param msg message string */
    private static void write(String msg) {
        // Sinks are written in the order they were added.
        synchronized (lock) { // guard all sinks concurrently (configuration specific)
            // closeSinks may have dropped the list since isEnabled passed.
            if (sinks == null) {
                return;
            }
            final Iterator it = sinks.iterator();
            // With caller info on, getCallerInfo runs once per sink, so the stack is captured once
            // for each sink.
            if (!callerInfo)
                while (it.hasNext()) {
                    ((LogListener) it.next()).writeLine(msg);
                }
            else
                while (it.hasNext()) {
                    ((LogListener) it.next())
                            .writeLine(getCallerInfo(5) + msg);
                }
        }
    }

    /**
     * A category passes only if all of its bits are in enabledMask. With mask 5, categories 1, 4
     * and 5 pass, while 2 and 3 do not. Category 0 passes whenever logging is on and sinks exist.
     */
    private static boolean isEnabled(int category) {
        // evaluate if logging is supported for a specific category
        return (loggingEnabled && ((category & enabledMask) == category))
                && (sinks != null);
    }

    /**
     * Format is "[elapsed ms]" followed by the thread string, a space, and each part plus a space.
     * For example: "[1500]Thread[main,5,main] msg 42 ".
     */
    private static String buildMessage(String[] log) {
        final StringBuffer sb = new StringBuffer();

        // mark with time
        sb.append("[").append(System.currentTimeMillis() - startTime).append(
                "]");

        sb.append(String.valueOf(Thread.currentThread()));
        sb.append(" ");

        for (var i = 0; i < log.length; i++) {
            sb.append(log[i]);
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * Prefixed with the line separator so the trace starts on its own line.
     */
    private static String stackTrace(Throwable t) {
        final var sw = new StringWriter();
        sw.write(lineSeparator);
        final var pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    /**
     * offset is a 1-based line of a fresh trace. Line 1 is the "Exception: who" header, then
     * getCallerInfo, write, log, and the code calling log at line 5. Adding or removing a call
     * level shifts this.
     */
    private static String getCallerInfo(int offset) {

        final var sw = new StringWriter();
        var idx = 0;
        String caller = "";

        // get the caller
        var pw = new PrintWriter(sw);
        Exception e = new Exception("who");
        e.printStackTrace(pw);

        // tokenize the stack trace
        final var st = new StringTokenizer(sw.getBuffer().toString(),
                lineSeparator);
        int n = 0;
        while (st.hasMoreTokens()) {
            n += 1;
            if (n == offset) {
                // Takes the target line up to "(" and skips past "at ". For example, "\tat
                // Foo.bar(Foo.java:9)" gives "Foo.bar:". Fewer lines than offset leaves an empty
                // result.
                caller = st.nextToken("(") + ":";
                idx = caller.indexOf("at") + 3;
                break;
            }
            st.nextToken();
        }

        pw.close();
        return caller.substring(idx);
    }

    /**
     * Loads a properties file from the Volume. Together with the BDMV root path,
     * relative paths are converted into absolute ones.
     *
     * @param fileName the relative path within the Volume
     *
     * @return <code>Properties</code> filled with entries from the file, if
     * everything succeeded, an empty <code>Properties</code> object otherwise
     */
    private static Properties loadProperties(String fileName) {
        // An IOException, including a missing file, leaves the properties empty. Other exceptions
        // propagate to init's catch.
        final var props = new Properties();
        try {
            final var is = new FileInputStream(resolvePath(fileName));
            try {
                props.load(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            // an unreadable file leaves the properties empty
        }
        return props;
    }

    /**
     * Resolves a relative file path into an absolute path within the
     * BDMV volume.
     *
     * @param relPath a relative path e.g. BDMV/JAR/mydata
     *
     * @return the absolute path of the file
     */
    private static String resolvePath(String relPath) {
        // For example, root "/disc" with "BDMV/JAR/88888/logger.properties" gives
        // "/disc/BDMV/JAR/88888/logger.properties" on a '/' platform.
        final var sb = new StringBuffer();
        sb.append(System.getProperty("bluray.vfs.root"));
        sb.append(File.separator);
        final var length = relPath.length();
        for (var i = 0; i < length; i++) {
            final var chr = relPath.charAt(i);
            sb.append(chr == '/' ? File.separator : String.valueOf(chr));
        }
        return sb.toString();
    }
}
