// Stand-in of the BD-J platform interface javax.tv.xlet.Xlet for running without a player: the life cycle the player calls.
package javax.tv.xlet;

public interface Xlet {
    void initXlet(XletContext context) throws XletStateChangeException;

    void destroyXlet(boolean unconditional) throws XletStateChangeException;

    void startXlet() throws XletStateChangeException;

    void pauseXlet();
}
