/*
 * Holds the start and end of a playback time range. Each update passes the new time through
 * TimeUtil.normalizeDate, then shows it in the view and shows or hides pickers on the time
 * controller; both may be unset and are then skipped. validateRange checks the stored range before
 * it is used and reports problems through the view.
 */
package com.mm.android.direct.cctv.playback;

import com.mm.android.direct.cctv.timeline.EndPickerListener;
import com.mm.android.direct.cctv.timeline.StartPickerListener;
import com.mm.android.direct.cctv.timeline.TimelineListener;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.logic.utility.TimeUtil;

import java.util.Date;

public class PlaybackTimeModel {

	private Date startTime;
	private Date endTime;
	private EndPickerListener view;
	private StartPickerListener timeController;
	private TimelineListener listener;

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Window index 1 opens the start-time picker; any other value opens the end-time picker.
	 */
	public void refreshTime(int winIndex) {
		if (timeController != null) {
			if (winIndex == 1) {
				timeController.showStartTimePicker(startTime);
			} else {
				timeController.showEndTimePicker(endTime);
			}
		}
	}

	public void setListener(TimelineListener listener) {
		this.listener = listener;
	}

	public void setTimeController(StartPickerListener timeController) {
		this.timeController = timeController;
	}

	public void setView(EndPickerListener view) {
		this.view = view;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void updateStartTime(Date dateTime, String cmd) {
		startTime = TimeUtil.normalizeDate(dateTime);
		if (view != null) {
			view.setStartTimeText(startTime);
		}
		if (timeController != null) {
			timeController.hideEndPicker();
		}
	}

	/**
	 * Both times must be set. The start must come strictly before the end, and the whole-second
	 * span is capped at 600 for the "playpitcure" command and at 259200 (72 hours) for anything
	 * else. Example: an 11-minute picture range gives 660 seconds, over 600, so
	 * pb_picture_time_invalid is shown and false is returned.
	 */
	public boolean validateRange(String cmd) {
		int titleId = 0;
		boolean isPitcure;
		if ("playpitcure".equals(cmd)) {
			isPitcure = true;
		} else {
			isPitcure = false;
		}
		
		if (startTime.compareTo(endTime) >= 0) {
			titleId = R.string.playback_time_invalid;
		} else if (isPitcure) {
			long time = (endTime.getTime() - startTime.getTime()) / 1000;
			if (time > (10 * 60)) {// 10分钟
				titleId = R.string.pb_picture_time_invalid;
			}
		} else if (!isPitcure) {
			long time = (endTime.getTime() - startTime.getTime()) / 1000;
			if (time > (72 * 60 * 60)) {// 72小时
				titleId = R.string.playback_time_too_long;
			}
		}
		
		// Returns false even when no view is set to show the message.
		if (titleId != 0 ){
			if (view != null) {
				view.showMessage(titleId);
			}
			return false;
		}

		return true;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void updateEndTime(Date dateTime, String cmd) {
		endTime = TimeUtil.normalizeDate(dateTime);
		if (view != null) {
			view.setEndTimeText(endTime);
		}
		if (timeController != null) {
			timeController.hideEndPicker();
		}
	}

	/**
	 * Shows the start-date picker with the normalized value, then hides the start-time picker.
	 */
	public void updateStartDate(Date startTime) {
		this.startTime = TimeUtil.normalizeDate(startTime);

		if (view != null) {
			view.setStartTimeText(this.startTime);
		}
		if (timeController != null) {
			timeController.showStartDatePicker(this.startTime);
			timeController.hideStartPicker();
		}
	}

	/**
	 * The endTime field is updated here, and the view and controller get the new value.
	 */
	public void updateEndDate(Date endTime) {
		this.endTime = TimeUtil.normalizeDate(endTime);

		if (view != null) {
			view.setEndTimeText(this.endTime);
		}
		if (timeController != null) {
			timeController.showEndDatePicker(this.endTime);
			timeController.hideStartPicker();
		}
	}
}
