/*
 * Runs an Xlet's work on a single application thread and lets other threads hand it Task messages.
 * initXlet resets the lifecycle flags. The first startXlet creates and starts an
 * ApplicationThread, and later calls clear the pause instead. destroyXlet sets stopped and blocks
 * until finished is set. runApplication wraps setUp, a runLoop of cycles and tearDown. Each cycle
 * first waits out any pause, then dispatches queued messages and calls updateApplication.
 */
package quavaLia;

import java.util.ArrayList;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

public class XletApplication implements EventSink, Xlet {
	private Thread appThread;
	private XletContext context;
	private boolean destroyRequested;
	/**
	 * Read by runLoop without locking and set by destroyXlet on another thread; volatile makes
	 * that write visible to the loop.
	 */
	private volatile boolean stopped;
	private boolean finished;
	private boolean paused;
	/**
	 * Filled by postMessage under the object lock, then swapped with dispatchQueue on every cycle.
	 */
	private ArrayList pendingMessages;
	private ArrayList dispatchQueue;

	public void initXlet(XletContext context) throws XletStateChangeException {
		try {
			if(isDebugEnabled())
				LogManager.init();
			LogManager.log(1, "start initXlet", context);
			synchronized (this) {
				appThread = null;
				this.context = context;
				destroyRequested = false;
				finished = false;
				paused = false;
				pendingMessages = new ArrayList();
			}
		} finally {
			LogManager.log(1, "end initXlet", context);
		}
	}

	public void startXlet() throws XletStateChangeException {
		try {
			LogManager.log(1, "start startXlet");
			synchronized (this) {
				// A later startXlet, after pauseXlet, resumes the existing thread instead of
				// starting another.
				if (appThread == null) {
					startAppThread();
				} else {
					restartApplication();
				}
			}
		} finally {
			LogManager.log(1, "end startXlet");
		}
	}

	public void pauseXlet() {
		try {
			LogManager.log(1, "start pauseXlet");
			synchronized (this) {
				paused = true;
			}
		} finally {
			LogManager.log(1, "end pauseXlet");
		}
	}

	public void destroyXlet(boolean unconditional)
			throws XletStateChangeException {
		try {
			LogManager.log(1, "start destroyXlet", unconditional);
			synchronized (this) {
				// There is nothing to stop if the thread never started or has already ended.
				if (appThread == null || finished) {
					return;
				}
				destroyRequested = true;
				stopped = true;
				// Also wakes a thread parked in waitForRestart; otherwise a paused application
				// would never reach the stopped check, and the wait below would never end.
				restartApplication();
				try {
					// Loops so that a spurious wakeup cannot return early; endOfApplication sets
					// finished and calls notifyAll.
					while (!finished) {
						wait();
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		} finally {
			LogManager.log(1, "end destroyXlet");
			LogManager.closeSinks();
		}
	}

	public void postMessage(Task message) {
		synchronized (this) {
			pendingMessages.add(message);
			onMessagesQueued(pendingMessages);
		}
	}

	public void runApplication() {
		LogManager.log(1, "runApplication");
		try {
			setUp();
			runLoop();
		} catch (InterruptedException e) {
			LogManager.log(1, "runApplication interrupted", e);
		} catch (Throwable e) {
			e.printStackTrace();
			LogManager.log(1, "Application exception", e);
		} finally {
			try {
				tearDown();
			} catch (Throwable e) {
				LogManager.log(1, "tearDown exception", e);
			}
			// Runs in finally so that finished is set, and a waiting destroyXlet is released, even
			// when setUp, the loop or tearDown fails.
			endOfApplication();
		}
	}

	public void setUp() throws InterruptedException {
		LogManager.log(1, "setUp");
	}

	public void runLoop() throws InterruptedException {
		while (!stopped) {
			runCycle();
		}
	}

	public void tearDown() {
		LogManager.log(1, "tearDown");
	}

	public boolean updateApplication() {
		LogManager.log(1, "updateApplication");
		return false;
	}

	public void runCycle() throws InterruptedException {
		checkPaused();
		boolean busy = false;
		// The non-short-circuit OR makes updateApplication run even when messages were dispatched;
		// an idle cycle sleeps 1 ms, while a busy one only yields.
		busy |= dispatchMessages();
		busy |= updateApplication();
		if (!busy) {
			Thread.sleep(1);
		}else {
			Thread.yield(); // do busy waiting
		}
	}

	public void onPaused() {
		LogManager.log(1, "paused");
	}

	public void onRestarted() {
		LogManager.log(1, "restarted");
	}

	public synchronized XletContext getContext() {
		return context;
	}

	protected boolean dispatchMessages() throws InterruptedException {
		if (dispatchQueue == null) {
			dispatchQueue = new ArrayList();
		}
		synchronized (this) {
			// Swapping under the lock lets postMessage keep adding to the emptied list while this
			// batch runs unlocked; messages posted during dispatch run on the next cycle.
			ArrayList swap = dispatchQueue;
			dispatchQueue = pendingMessages;
			pendingMessages = swap;
		}
		int n = dispatchQueue.size();
		for (int i = 0; i < n; i++) {
			dispatchMessage((Task) dispatchQueue.get(i));
		}
		dispatchQueue.clear();
		return n > 0;
	}

	protected void dispatchMessage(Task message) throws InterruptedException {
		LogManager.log(1, "Dispatch message", message);
		message.execute();
	}

	protected void onMessagesQueued(ArrayList pendingMessages) {
	}

	private void endOfApplication() {
		LogManager.log(1, "start endOfApplicationThread");
		synchronized (this) {
			finished = true;
			// After destroyXlet, the caller is already waiting and only needs waking; an
			// application that ended on its own must tell the context itself.
			if (destroyRequested) {
				LogManager.log(1, "notifyAll");
				notifyAll();
			} else {
				LogManager.log(1, "notifyDestroyed");
				context.notifyDestroyed();
			}
		}
	}

	private Thread createAppThread() {
		Thread thread = new ApplicationThread(this,
				"App[" + getClass().getName() + "]");
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}

	private void checkPaused() throws InterruptedException {
		if (isPaused()) {
			onPaused();
			waitForRestart();
			onRestarted();
		}
	}

	private void waitForRestart() throws InterruptedException {
		try {
			LogManager.log(1, "start waitForRestart");
			synchronized (this) {
				while (paused) {
					wait();
				}
			}
		} finally {
			LogManager.log(1, "end waitForRestart");
		}
	}

	private void restartApplication() {
		try {
			LogManager.log(1, "start restartApplicationThread");
			synchronized (this) {
				paused = false;
				notifyAll();
			}
		} finally {
			LogManager.log(1, "end restartApplicationThread");
		}
	}

	private synchronized boolean isPaused() {
		return paused;
	}

	private void startAppThread() {
		appThread = createAppThread();
		appThread.start();
	}
	protected boolean isDebugEnabled(){
		return true;
	}
}
