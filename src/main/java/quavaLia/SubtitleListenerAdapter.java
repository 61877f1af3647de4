/*
 * Posts each subtitle status change as an EventTask to the given EventSink, so the sink's dispatch
 * handles it later.
 */
package quavaLia;

import java.util.EventObject;

import org.dvb.media.SubtitleListener;

class SubtitleListenerAdapter implements SubtitleListener {
	private final EventSink target;

	public SubtitleListenerAdapter(EventSink target) {
		this.target = target;
	}

	public void subtitleStatusChanged(EventObject e) {
		target.postMessage(new EventTask(e));
	}
}
