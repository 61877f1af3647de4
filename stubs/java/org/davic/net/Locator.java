// Stand-in of the BD-J platform class org.davic.net.Locator for running without a player: a locator held as its URL string.
package org.davic.net;

public class Locator implements javax.tv.locator.Locator {
    private final String url;

    public Locator(String url) {
        this.url = url;
    }

    public String toExternalForm() {
        return url;
    }
}
