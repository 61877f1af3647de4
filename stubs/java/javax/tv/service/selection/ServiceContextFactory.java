// Stand-in of the BD-J platform class javax.tv.service.selection.ServiceContextFactory for running without a player: one title presentation shared by the xlets, holding the title's playlist player.
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

import standin.BlurayPlayer;

public abstract class ServiceContextFactory {
    // The handlers are the title's playlist player while it is open, else none.
    private static final ServiceContext TITLE = () -> {
        ServiceMediaHandler player = BlurayPlayer.titlePlayer();
        return player == null ? new ServiceContentHandler[0] : new ServiceContentHandler[] { player };
    };

    private static final ServiceContextFactory INSTANCE = new ServiceContextFactory() {
        public ServiceContext getServiceContext(XletContext context) {
            return TITLE;
        }
    };

    protected ServiceContextFactory() {
    }

    public static ServiceContextFactory getInstance() {
        return INSTANCE;
    }

    public abstract ServiceContext getServiceContext(XletContext context)
            throws SecurityException, ServiceContextException;
}
