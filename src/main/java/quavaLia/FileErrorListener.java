/*
 * Logs messages, failures and stack traces to standard output and to a log file. Screen drawing
 * happens only when drawToScreen is set, and only for level 0. Log.getThreshold gates everything:
 * at threshold 100 no file is opened, and any message whose level is above the threshold is
 * dropped. Each line is prefixed with the thread name and the milliseconds since construction.
 */
package quavaLia;

import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

public class FileErrorListener implements ErrorListener {
	/**
	 * The screen position of the next drawn line. Lines start at 100 and move down 25 pixels each
	 * time.
	 */
	private int lineX = 100;
	private int lineY = 100;
	private BufferedWriter writer;
	private boolean drawToScreen;
	private File logFile;
	private long startTime;

	public FileErrorListener(File file) {
		logFile = file;
		startTime = System.currentTimeMillis();
		open();
	}

	public void open() {
		// At threshold 100 the writer stays null, so onMessage writes to standard output only.
		if (Log.getThreshold() == 100)
			return;

		try {
			writer = new BufferedWriter(new FileWriter(logFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String elapsedTime() {
		long elapsed = System.currentTimeMillis() - startTime;

		return String.valueOf(elapsed);
	}

	public void onMessage(String actionText, int logLevel) {
		// For example, with threshold 300 a level 200 message is kept and a level 400 message is
		// dropped.
		if (Log.getThreshold() < logLevel)
			return;

		// add thread name
		StringBuffer sb = new StringBuffer();
		sb.append(Thread.currentThread().getName());
		// Produces lines such as "main 1532: text".
		sb.append(" ").append(elapsedTime()).append(": ").append(actionText);

		String text = sb.toString();
		System.out.println(text);

		if (drawToScreen) {
			switch (logLevel) {
			case 0:
				drawLine(text);
				break;
			default:
				break;
			}
		}

		try {
			if (writer != null) {
				writer.write(new StringBuffer().append(text).append("\n").toString());
				writer.flush();
			}
		} catch (IOException e) {
			System.out
					.println(new StringBuffer().append("IOException when writing to log file: ").append(e.getMessage()).toString());
		}
	}

	/** puts text on the screen */
	private void drawLine(String text) {
		// With lines at 100, 125, and so on up to 500, seventeen lines fit before lineY reaches
		// 525 and the screen is cleared.
		if (lineY >= 520) {
			clearScreen();
		}
		Screen.setFont(new Font("SansSerif", Font.PLAIN, 32));
		Screen.drawString(text, lineX, lineY);
		Screen.sync();
		// increment line
		lineY += 25;
	}

	/**
	 * Logs the exception class and message at level 200. The full trace always goes to standard
	 * error.
	 */
	public void onFailure(Exception exception, boolean logStack) {
		String msg = new StringBuffer().append(exception.getClass()).append(" message = ").append(exception.getMessage()).toString();
		onMessage(msg, 200);

		exception.printStackTrace();
	}

	public void clearScreen() {
		if (drawToScreen) {
			Screen.clearRect(0, 0, 1920, 1080);
			lineX = 100;
			lineY = 100;
		}
	}

	private void logStackTrace(Throwable e, int logLevel) {
		String stack = stackTraceToString(e);

		StringTokenizer tokenizer = new StringTokenizer(stack, "\n");
		while (tokenizer.hasMoreTokens()) {
			onMessage(tokenizer.nextToken(), logLevel);
		}
	}

	/**
	 * Returns an empty string if closing the writers throws IOException.
	 */
	private String stackTraceToString(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			try {
				PrintWriter pw = new PrintWriter(sw);
				try {
					e.printStackTrace(pw);
				} finally {
					pw.close();
				}
			} finally {
				sw.close();
			}
			return sw.toString();
		} catch (IOException ioe) {
			return "";
		}
	}

	/**
	 * Each line of the stack trace goes through onMessage separately, so each line gets its own
	 * prefix and threshold check.
	 */
	public void onErrorCode(Throwable failure, int logLevel) {
		logStackTrace(failure, logLevel);
	}

	public void onError(Throwable failure) {
		onErrorCode(failure, 200);
	}
}
