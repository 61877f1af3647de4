/*
 * Forwards each log line to DVBTest.log; an IOException is printed, and flush does nothing.
 */
package quavaLia;

import java.io.IOException;

import org.dvb.test.DVBTest;

public class DvbTestLogger implements LogListener {

	public void writeLine(String text) {
		try {
			DVBTest.log(text, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void flush() {
	}
}
