// Stand-in of the BD-J platform interface javax.tv.xlet.XletContext for running without a player: implemented by standin.BlurayPlayer per xlet.
package javax.tv.xlet;

public interface XletContext {
    void notifyDestroyed();

    Object getXletProperty(String key);
}
