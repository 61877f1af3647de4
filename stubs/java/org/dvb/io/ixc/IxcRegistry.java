// Stand-in of the BD-J platform class org.dvb.io.ixc.IxcRegistry for running without a player: one name table per player JVM, names "/<dvb.org.id>/<dvb.app.id>/<name>" taken from the binding xlet's context.
package org.dvb.io.ixc;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.tv.xlet.XletContext;

public class IxcRegistry {
    /** How long a lookup waits for an xlet that is still starting to bind the name. */
    private static final long LOOKUP_WAIT_MS = 2000;

    private static final Map<String, Remote> NAMES = new HashMap<>();

    private IxcRegistry() {
    }

    /** The path is the full name, "/<org>/<app>/<name>". */
    public static synchronized Remote lookup(XletContext context, String path) throws NotBoundException, RemoteException {
        long end = System.currentTimeMillis() + LOOKUP_WAIT_MS;
        for (long left = LOOKUP_WAIT_MS; !NAMES.containsKey(path) && left > 0; left = end - System.currentTimeMillis()) {
            try {
                IxcRegistry.class.wait(left);
            } catch (InterruptedException e) {
                throw new RemoteException("interrupted", e);
            }
        }
        Remote object = NAMES.get(path);
        if (object == null) {
            throw new NotBoundException(path);
        }
        return object;
    }

    public static synchronized void unbind(XletContext context, String name) throws NotBoundException {
        String path = prefix(context) + name;
        if (NAMES.remove(path) == null) {
            throw new NotBoundException(path);
        }
    }

    public static synchronized void rebind(XletContext context, String name, Remote object) {
        NAMES.put(prefix(context) + name, object);
        IxcRegistry.class.notifyAll();
    }

    /** Called by the player when an xlet ends: removes everything that xlet bound. */
    public static synchronized void unbindAll(XletContext context) {
        String prefix = prefix(context);
        NAMES.keySet().removeIf(path -> path.startsWith(prefix));
    }

    private static String prefix(XletContext context) {
        return "/" + context.getXletProperty("dvb.org.id") + "/" + context.getXletProperty("dvb.app.id") + "/";
    }
}
