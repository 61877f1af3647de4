package quavaLia;

/**
 * Long-running job whose progress is read as done out of total.
 */
public interface ProgressTask {
    public void run() throws Throwable;
    public long getReadTime();
    public long getDone();
}
