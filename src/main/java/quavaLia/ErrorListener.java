package quavaLia;

/**
 * Receives messages, exceptions and errors, optionally with a log level.
 */
public interface ErrorListener {

	public void onMessage(String message, int level);

	public void onFailure(Exception exception, boolean printStack);


	/**
	 * Report an error to the error listener using an exception.
	 * @param e Exception
	 */
	public void onError(Throwable e);

	/**
	 * Reports an error together with a log level.
	 */
	public void onErrorCode(Throwable e, int level);
}
