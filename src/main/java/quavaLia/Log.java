/*
 * Static logger: a message passes only when its priority is at most the threshold (200 by
 * default). It then goes to a replaceable ErrorListener, which stays a ConsoleErrorListener until
 * setListener is called.
 */
package quavaLia;

/**
 * Helper class to provide logging functionality.
 * <br>Messages are forwarded to the listener when their priority is within the threshold.
 */
public class Log {
    private static ErrorListener listener = new ConsoleErrorListener();

    private static int threshold = 200;

    public static void setThreshold(int level) {
        threshold = level;
    }

    public static int getThreshold() {
        return threshold;
    }

    public static void setListener(ErrorListener listener) {
        Log.listener = listener;
    }

    /**
     * The tag and message are joined with no separator, and the two-argument overload checks the
     * priority again. With threshold 200, priority 150 passes and 400 is dropped.
     */
    public static void log(String debugTag, String msg, int priority) {
        if (priority <= threshold) {
            final var sb = new StringBuffer(2);
            sb.append(debugTag);
            sb.append(msg);
            log(sb.toString(), priority);
        }
    }

    public static void log(String msg, int priority) {
        if (priority <= threshold) {
            listener.onMessage(msg, priority);
        }
    }

    /**
     * The throwable overloads skip the threshold and always reach the listener.
     */
    public static void log(Exception e, boolean printStack) {
        listener.onFailure(e, printStack);
    }

    public static void log(Throwable t) {
        listener.onError(t);
    }

    public static void log(Throwable t, int level) {
        listener.onErrorCode(t, level);
    }
}
