// Stand-in of the BD-J platform class javax.tv.service.selection.ServiceContextException for running without a player.
package javax.tv.service.selection;

public class ServiceContextException extends Exception {
    public ServiceContextException() {
    }

    public ServiceContextException(String message) {
        super(message);
    }
}
