// Stand-in of the BD-J platform class javax.media.Manager for running without a player: creates stand-in players for the disc's playlists.
package javax.media;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PlaylistPlayer;

public final class Manager {
    private static final Pattern PLAYLIST = Pattern.compile("bd://PLAYLIST:(\\d+)");

    /** A player for "bd://PLAYLIST:nnnnn" when BDMV/PLAYLIST/nnnnn.mpls is on the disc (bluray.vfs.root). */
    public static Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException {
        Matcher m = PLAYLIST.matcher(locator.toExternalForm());
        if (!m.matches()) {
            throw new NoPlayerException("no player for " + locator.toExternalForm());
        }
        int playlist = Integer.parseInt(m.group(1));
        File mpls = new File(System.getProperty("bluray.vfs.root"),
                "BDMV" + File.separator + "PLAYLIST" + File.separator + String.format("%05d.mpls", playlist));
        if (!mpls.isFile()) {
            throw new IOException("playlist not on the disc: " + mpls);
        }
        return new PlaylistPlayer(playlist);
    }
}
