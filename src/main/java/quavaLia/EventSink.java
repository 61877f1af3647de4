package quavaLia;

/**
 * Receives tasks to be executed.
 */
public interface EventSink {

    /**
     * Posts a task to be executed
     *
     * @param task the task implementation
     */
    public void postMessage(Task task);
}
