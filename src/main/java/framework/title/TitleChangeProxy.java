/*
 * Forwards title start and destroy notices into an EventSink as TitleChangeMessage tasks, with
 * kind 0 for started and 1 for destroyed. titleDestroyed then blocks on the class-wide lock, which
 * getLock exposes, until the message reports done or the wait count runs out.
 */
package framework.title;

import quavaLia.EventSink;
import quavaLia.TitleChangeMessage;

import java.rmi.RemoteException;

public class TitleChangeProxy implements TitleChangeHandler{

    private final EventSink sink;
    private static final Object lock = new Object();

    public TitleChangeProxy(EventSink sink) {
        this.sink = sink;
    }

    public void titleStarted(int titleNumber) throws RemoteException {
        TitleChangeMessage titleStarted = new TitleChangeMessage(0, titleNumber);

        sink.postMessage(titleStarted);

    }

    public void titleDestroyed(int titleNumber) throws RemoteException {
        TitleChangeMessage titleStopped = new TitleChangeMessage(1, titleNumber);

        sink.postMessage(titleStopped);
        int count = 0;
        // synchronise using the lock object
        try {
            synchronized (lock) {
                // There are at most five waits of 2000 ms, so the wait lasts about ten seconds at
                // most. A wake-up before isDone is true still uses up one wait, and an interrupt
                // ends the loop quietly.
                while (!titleStopped.isDone() && count < 5) {
                    lock.wait(2000);
                    count++;
                }
            }
        } catch (InterruptedException e) {
            // NOT HANDLED
        }

    }

    public static Object getLock() {
        return lock;
    }
}
