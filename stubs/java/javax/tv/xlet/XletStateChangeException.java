// Stand-in of the BD-J platform class javax.tv.xlet.XletStateChangeException for running without a player.
package javax.tv.xlet;

public class XletStateChangeException extends Exception {
    public XletStateChangeException() {
    }

    public XletStateChangeException(String message) {
        super(message);
    }
}
