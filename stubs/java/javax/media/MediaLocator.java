// Stand-in of the BD-J platform class javax.media.MediaLocator for running without a player.
package javax.media;

public class MediaLocator {
    private final String locator;

    public MediaLocator(String locator) {
        this.locator = locator;
    }

    public String toExternalForm() {
        return locator;
    }
}
