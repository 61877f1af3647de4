package quavaLia;

import java.io.BufferedReader;
import java.util.Timer;

public class Connector {

	protected HttpClient client;
	protected HeaderList builder;
	private long timeoutMs;
	private boolean timedOut;
	private Callback listener;

	public Connector(Callback listener) {
		builder = new HeaderList();
		this.listener = listener;
		client = new HttpClient();
		// Each request may take 15 s before the timer fires.
		timeoutMs = 15000; // milliseconds
	}


	private void sendRequest(String url, String params) throws Exception {
		client.postToUrl(url, builder, params);
	}

	/**
	 * The timer is armed before sending and cancelled once the send returns, so parsing time is not
	 * limited. If it fired first, the response is not parsed and connect returns without an
	 * exception.
	 */
	protected void connect(String params, String url, ElementHandler handler) throws Exception {
		Timer timeout = new Timer();
		try {
			resetTimeout();
			timeout.schedule(new ProgressTimerTask(this), timeoutMs);
			sendRequest(url, params);
			timeout.cancel();

			if (!isTimedOut()) {
				// Receives and handles responses from the server.
				parseResponse(handler);
				checkResult(handler);
			}
		} catch (Exception e) {
			timeout.cancel();
			throw e;
		}
	}

	/**
	 * Parse errors are printed and thrown, so checkResult does not run on a partly parsed
	 * response. The reader is closed on every path.
	 */
	private void parseResponse(ElementHandler handler) throws Exception {

		BufferedReader reader = client.openResponseReader();
		try {
			XmlParser parser = new XmlParser();
			parser.parse(reader, handler);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			reader.close();
		}
	}

	protected void checkResult(ElementHandler handler) throws ResponseException {
		// A status id of 100 always passes. Any other status id passes only when the status type is
		// Information or Warning, ignoring case.
		if (handler.getStatusId() != 100 && (!isAcceptable(handler))) {
			throw new ResponseException(handler.getStatusId(), handler.getStatusType(),
					handler.getStatusCode());
		}
	}

	private boolean isAcceptable(ElementHandler handler) {
		// Information and Warning results are accepted

		return handler.getStatusType().equalsIgnoreCase("Information") || handler.getStatusType().equalsIgnoreCase("Warning");
	}

	private void onTimeout() {
		Log.log("Connection Timeout. "
				+ timeoutMs + " milliseconds since attempted connection.",
				300);
		client.disconnect();
		setTimedOut();
		listener.onConnectionTimeout();
	}
	/**
	 * Lets code holding a Connector run the private onTimeout.
	 */
	static void triggerTimeout(Connector conn) {
		conn.onTimeout();
	}

	/**
	 * Synchronized because the timer thread sets the flag while the request thread reads it.
	 */
	private synchronized void resetTimeout() {
		timedOut = false;
	}

	private synchronized void setTimedOut() {
		timedOut = true;
	}

	private synchronized boolean isTimedOut() {
		return timedOut;
	}
}
