/*
 * Gives every PlayerEventListener callback an empty body, so an instance can be registered
 * wherever a listener is required. All player events, from start and seek to time and position
 * updates, are then ignored.
 */
package quavaLia;

import org.davic.media.MediaTimePositionChangedEvent;

public class NullPlayerListener implements PlayerEventListener {
  public void onStart() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onPlayItemReached(int n) {
  }

  public void onChapterChange(int n) {
  }

  public void onTitleChange(int n) {
  }

  public void onMediaSelect(int mediaSelectEvent, boolean mediaSelectSucceeded) {
  }

  public void onSeekComplete() {
  }

  public void onAngleChange(int angle) {
  }

  public void onResume() {
  }

  public void onMute() {
  }

  public void onDataStarved() {
  }

  public void onReady() {
  }

  public void onTimeUpdate(long time) {
  }

  public void onFinish() {
  }

  public void onPositionChanged(MediaTimePositionChangedEvent evt) {
  }
}
