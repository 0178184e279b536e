package com.mm.android.playmodule.views.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.playmodule.PlayResource;

public class SeekTimePopup extends BasePopupWindow {
	TextView seekTimeText;

	protected SeekTimePopup(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	@Override
	public void setupContent(Activity activity) {
		this.seekTimeText = (TextView) this.getContentView().findViewById(PlayResource.id.seek_time_txt);
	}

	/**
	 * needs setupContent first; null or empty time shows the fixed placeholder, and the -1 sizes
	 * keep the current width and height
	 */
	public void showTime(String time, int xPosition, int yPosition) {
		if (TextUtils.isEmpty(time))
			time = "00:00:00";
		this.seekTimeText.setText(time);
		this.update(xPosition, yPosition, -1, -1);
	}

	/** Shows a time text (a placeholder when empty) without moving the popup. */
	public void setTimeText(String time) {
		if (this.seekTimeText == null) {
			this.seekTimeText = (TextView) this.getContentView().findViewById(PlayResource.id.seek_time_txt);
		}
		this.seekTimeText.setText(TextUtils.isEmpty(time) ? "00:00:00" : time);
	}

	/**
	 * With no anchor the popup stays open on outside touches (during a drag); with an anchor,
	 * touches outside it close it again.
	 */
	public void keepPopup(View anchor) {
		this.setOutsideTouchable(anchor != null);
		if (this.isShowing()) {
			this.update();
		}
	}
}
