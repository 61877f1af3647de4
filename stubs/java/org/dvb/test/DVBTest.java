// Stand-in of the BD-J platform class org.dvb.test.DVBTest for running without a player: test log lines go to stdout.
package org.dvb.test;

import java.io.IOException;

public class DVBTest {
    private DVBTest() {
    }

    public static void log(String id, String message) throws IOException {
        System.out.println(message == null || message.isEmpty() ? id : id + " " + message);
    }
}
