// Stand-in of the BD-J platform interface javax.tv.service.selection.ServiceContext for running without a player.
package javax.tv.service.selection;

public interface ServiceContext {
    ServiceContentHandler[] getServiceContentHandlers() throws SecurityException;
}
