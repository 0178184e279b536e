/*
 * Delete popup that relies only on the base window settings; setupContent leaves the inflated
 * layout untouched.
 */
package com.mm.android.playmodule.views.popup;

import android.app.Activity;
import android.view.View;

public class DeletePopup extends BasePopupWindow {

	protected DeletePopup(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	@Override
	public void setupContent(Activity activity) {

	}

}
