package quavaLia;

/**
 * writeLine and flush are called while LogManager holds its lock.
 */
public interface LogListener {
	/**
     * Writes a message. Will be called from the logger class directly
     * (synchronized).
     * 
     * @param s
     *            the message
     */
    public void writeLine(String s);

    /** Flushes buffered messages of the sink. */
    public void flush();
}
