/*
 * A Task that reports a title start (eventType 0) or destruction (1) to AppEventHandler and then
 * marks itself done.
 */
package quavaLia;

import framework.title.TitleChangeProxy;

public class TitleChangeMessage implements Task {
	private final int eventType;
	private final int titleId;
	private boolean done;

	public TitleChangeMessage(int eventType, int titleId) {
		this.eventType = eventType;
		this.titleId = titleId;
		this.done = false;
	}

	public void execute() {
		if (eventType == 0) {
			AppEventHandler.onTitleStarted(titleId);
			done = true;
		} else if (eventType == 1) {
			AppEventHandler.onTitleDestroyed(titleId);

			// done is set and waiters are woken under TitleChangeProxy's lock, so a thread waiting
			// on that lock sees the completion.
			synchronized(TitleChangeProxy.getLock()) {
				done = true;
				TitleChangeProxy.getLock().notifyAll();
			}
		}
	}

	public String toString() {
		return "TitleChangeMessage["
				+ ((eventType == 0) ? "STARTED" : "DESTROYED") + "," + titleId
				+ "]";
	}

	public boolean isDone() {
		return done;
	}

}
