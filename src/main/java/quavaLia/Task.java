package quavaLia;

/**
 * Interface used to implement a command. The command pattern can be
 * used to implement well-defined actions that are easy to queue and execute.
 *
 */
public interface Task {
    /**
     * Performs the task
     */
    void execute() throws InterruptedException;

}
