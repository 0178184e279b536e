/*
 * Builds the play module's popups by type and dims the activity window while one is open.
 * showPopup lowers the window alpha, picks a create method for the type, and hooks a dismiss
 * listener that sets alpha back to 1; clearDimming does the same reset directly. Each create
 * method inflates a phone or pad layout and sizes the window from the display. The returned popup
 * is neither shown nor filled here; bindActivity, onShow and showing are left to the caller.
 */
package com.mm.android.playmodule.views.popup;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.app.ProviderFactory;

import java.util.List;

public class PopupManager {
	public static enum PopupType {
		delete, stream, fav, playback_time;
	}

	private BasePopupWindow createSeekTimePopup(Activity activity, boolean isPortrait) {
		View view = android.view.View.inflate(activity, PlayResource.layout.play_cloud_playback_seek_time, null);
		SeekTimePopup popup = new SeekTimePopup(view, -2, -2);
		return popup;
	}

	private BasePopupWindow createFavoritePopup(Activity activity, boolean isPortrait, LifecycleListener listener) {
		View view = android.view.View.inflate(activity, PlayResource.layout.play_preview_favorite, null);
		int mask_height = -2;
		int listMode = 0;
		// Only a landscape phone swaps in the horizontal layout, a full-height window (-1) and
		// list mode 1.
		if ((!isPortrait) && (!ProviderFactory.getCompatibleProvider().isPad())) {
			view = android.view.View.inflate(activity, PlayResource.layout.play_preview_favorite_hor, null);
			mask_height = -1;
			listMode = 1;
		}
		view.setFocusable(true);
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Width is the display's shorter side, e.g. 1920×1080 gives 1080, so the popup fits either
		// orientation.
		int mask_width = width;
		if (mask_width > height)
			mask_width = height;
		// On pads the width excludes the left menu and the height comes from a fixed dimension,
		// overriding both values above.
		if (ProviderFactory.getCompatibleProvider().isPad()) {
			mask_width = width - activity.getResources().getDimensionPixelSize(PlayResource.dimen.left_menu_width);
			mask_height = activity.getResources().getDimensionPixelSize(PlayResource.dimen.fav_pop_height);
		}
		// The listener must be a PlayPresenter, or this cast throws ClassCastException.
		List list = ((PlayPresenter) listener).getChannelList();
		FavoritePopup popup = new FavoritePopWindow(activity, list, view, mask_width, mask_height, listMode);
		return popup;
	}

	private BasePopupWindow createDeletePopup(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(PlayResource.layout.play_preview_delete_window, null);
		view.setFocusable(true);

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int mask_width = width;
		if (mask_width > height) {
		}
		// Width starts at the full display width; on pads the left menu width is subtracted, e.g.
		// 2048 − 400 = 1648 px.
		if (ProviderFactory.getCompatibleProvider().isPad()) {
			mask_width -= activity.getResources().getDimensionPixelSize(PlayResource.dimen.left_menu_width);
		}

		DeletePopup popup = new DeletePopup(view, mask_width, -2);

		return popup;
	}

	private BasePopupWindow createStreamPopup(Activity activity) {
		BasePopupWindow popup;
		View view;
		// Phones get a fixed 300×120 dp StreamSettingPopup; pads get a StreamPopup that wraps its
		// content.
		if (!ProviderFactory.getCompatibleProvider().isPad()) {
			view = LayoutInflater.from(activity).inflate(PlayResource.layout.play_preview_stream_setting, null);

			popup = new StreamSettingPopup(view, ClickThrottle.dip2px(activity, 300.0F), ClickThrottle.dip2px(activity, 120.0F));
		} else {
			view = LayoutInflater.from(activity).inflate(PlayResource.layout.play_preview_stream_pop, null);
			view.setFocusable(true);

			popup = new StreamPopup(view, -2, -2);
		}
		return popup;
	}

	public BasePopupWindow showPopup(final Activity activity, PopupType type, boolean isPortrait, LifecycleListener listener) {
		BasePopupWindow popup = null;
		final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// dim the window behind every popup except the seek time hint
		if (type != PopupType.playback_time) {
			params.alpha = 0.5F;
			activity.getWindow().setAttributes(params);
		}

		switch (type) {
		case delete:
			popup = createDeletePopup(activity);
			break;
		case stream:
			popup = createStreamPopup(activity);
			break;
		case fav:
			popup = createFavoritePopup(activity, isPortrait, listener);
			break;
		case playback_time:
			popup = createSeekTimePopup(activity, isPortrait);
			break;
		default:
			break;
		}

		if (popup != null) {
			// Reuses the same params object captured above, so dismissing restores full opacity
			// for this window.
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					params.alpha = 1.0F;
					activity.getWindow().setAttributes(params);
				}
			});
		}

		return popup;
	}

	public void clearDimming(Activity activity) {
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.alpha = 1.0F;
		// 2 is FLAG_DIM_BEHIND, cleared in case it was set on the window.
		activity.getWindow().clearFlags(2);

		activity.getWindow().setAttributes(layoutParams);
	}

	/** Undoes the dimming a popup put on the screen (same as clearDimming). */
	public void restore(Activity activity) {
		clearDimming(activity);
	}
}
