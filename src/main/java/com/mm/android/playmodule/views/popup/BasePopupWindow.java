/*
 * Shared base for the play module's popups: the constructor fixes common window behaviour, and
 * subclasses fill their views in setupContent, which bindActivity calls.
 */
package com.mm.android.playmodule.views.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

	protected BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		// 16 is SOFT_INPUT_ADJUST_RESIZE: the window resizes for the soft keyboard.
		this.setSoftInputMode(16);
	}

	public abstract void setupContent(Activity activity);

	public void onShow(Activity activity, boolean isPortrait) {

	}

	/**
	 * Ties the shown popup to its screen: the content is filled for that activity.
	 */
	public void bindActivity(Activity activity) {
		setupContent(activity);
	}
}
