/*
 * Fixed-size stream settings popup for phones whose setup only tints the values of its three wheel
 * pickers, resolution, frame rate and bit rate, with the common blue colour.
 */
package com.mm.android.playmodule.views.popup;

import android.app.Activity;
import android.view.View;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.views.wheel.WheelView;

public class StreamSettingPopup extends BasePopupWindow {

	protected StreamSettingPopup(View constentView, int width, int height) {
		super(constentView, width, height);
	}

	@Override
	public void setupContent(Activity activity) {
		View contentView = this.getContentView();
		// The layout must contain all three wheel ids, or the colour calls below throw
		// NullPointerException.
		WheelView resolutionPicker = (WheelView) contentView.findViewById(PlayResource.id.wheel_resolution);
		WheelView frameRatePicker = (WheelView) contentView.findViewById(PlayResource.id.wheel_fream_rate);
		WheelView bitRatePicker = (WheelView) contentView.findViewById(PlayResource.id.wheel_bit_rate);

		int pickerColor = activity.getResources().getColor(PlayResource.color.common_blue_bg);
		resolutionPicker.setValuePaintColor(pickerColor);
		frameRatePicker.setValuePaintColor(pickerColor);
		bitRatePicker.setValuePaintColor(pickerColor);
	}
}
