package framework.title;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told over IXC when a title starts and when it is destroyed.
 */
public interface TitleChangeHandler extends Remote {

    public void titleStarted(int titleNumber) throws RemoteException;

    public void titleDestroyed(int titleNumber) throws RemoteException;
}
