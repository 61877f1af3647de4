package quavaLia;

/**
 * Receives file reports, exceptions and errors, optionally with an error code.
 */
public interface ErrorListener {

	public void onDiskSpace(String file, int fileSize);

	public void onFailure(Exception catchReason, boolean endApp);


	/**
	 * Report an error to the error listener using an exception.
	 * @param e Exception
	 */
	public void onError(Throwable e);

	/**
	 * Reports an error together with an error code.
	 */
	public void onErrorCode(Throwable e, int errorCode);
}
