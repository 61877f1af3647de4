// Stand-in of the BD-J platform interface javax.tv.service.selection.ServiceContentHandler for running without a player.
package javax.tv.service.selection;

public interface ServiceContentHandler {
}
