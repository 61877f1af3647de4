// Stand-in of the BD-J platform interface javax.tv.locator.Locator for running without a player.
package javax.tv.locator;

public interface Locator {
    String toExternalForm();
}
