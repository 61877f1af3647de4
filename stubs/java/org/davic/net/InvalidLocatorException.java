// Stand-in of the BD-J platform class org.davic.net.InvalidLocatorException for running without a player.
package org.davic.net;

public class InvalidLocatorException extends Exception {
    public InvalidLocatorException() {
    }

    public InvalidLocatorException(String message) {
        super(message);
    }
}
