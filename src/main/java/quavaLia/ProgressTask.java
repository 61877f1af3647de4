package quavaLia;

/**
 * Long-running read job: bytes done and time spent reading.
 */
public interface ProgressTask {
    public void run() throws Throwable;
    public long getReadTime();
    public long getDone();
}
