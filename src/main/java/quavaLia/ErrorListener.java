package quavaLia;

/**
 * Receives file reports, exceptions and errors, optionally with an error code.
 */
public interface ErrorListener {

	public void reportFile(String file, int fileSize);

	public void reportException(Exception catchReason, boolean endApp);


	/**
	 * Report an error to the error listener using an exception.
	 * @param e Exception
	 */
	public void reportError(Throwable e);

	/**
	 * Reports an error together with an error code.
	 */
	public void reportErrorCode(Throwable e, int errorCode);
}
