/*
 * Callbacks for player events: playback state changes, play item, chapter, title and angle
 * changes, media selection results, seek completion, mute, data starvation, periodic time updates
 * and media time position changes.
 */
package quavaLia;

import org.davic.media.MediaTimePositionChangedEvent;

public interface PlayerEventListener {

	public abstract void onStart();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onPlayItemReached(int playItem);

	public abstract void onChapterChange(int chapter);

	public abstract void onTitleChange(int title);

	public abstract void onMediaSelect(int mediaSelectEvent, boolean mediaSelectSucceeded);

        public abstract void onSeekComplete();

	public abstract void onAngleChange(int angle);

	public abstract void onResume();

	public abstract void onMute();

	public abstract void onDataStarved();

	public abstract void onFinish();

	public abstract void onReady();

	public abstract void onTimeUpdate(long time);

        public abstract void onPositionChanged(MediaTimePositionChangedEvent mediaTimePositionChangedEvent);
	
}
