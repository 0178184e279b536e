package com.mm.android.playmodule.mvp.contract;

import java.util.Date;

public class TimeBarContract
{
  /**
   * Time bar presenter built on the playback presenter. The view adds nothing.
   */
  public static abstract interface TimeBarPresenter extends PlaybackContract.PlaybackPresenter
  {
    void showChannelAt(String channel, int position);

    /** The record query of a window failed with errorCode for the channel (by id). */
    void onQueryRecordFailed(int windowIndex, int errorCode, int channelId);

    /** The picture/record search of a window failed with errorCode for the channel (by id). */
    void onRecordSearchFailed(int windowIndex, int errorCode, int channelId);

    /** Marks where a record cut starts / ends on the bar (bar position). */
    void setStartMark(float position);

    void setEndMark(float position);

    /** Bar position under the cursor. */
    float getCursorPosition();

    /** A window stopped playing (its bar is reset). */
    void onWindowStopped(int windowIndex);

	void applyZoom(float zoom);

	float getScale();

	void setTimeCursor(int position);

	void setZoomLevel(float level);

	void refreshBar();

	void showRecordAt(String channel, int position);

	void resetView();

	/**
	 * Takes a float percent, while the other position calls here take int positions.
	 */
	Date positionToDate(float percent);

	void setLabels(String startDate, String endDate);

	void setOffset(float offset);
  }
  
  public static abstract interface TimeBarView extends PlaybackContract.PlaybackView
  {
  }
}
