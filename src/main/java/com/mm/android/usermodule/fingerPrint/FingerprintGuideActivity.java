/*
 * Shows a small dialog-style window about fingerprint login, filled from the "HELP_TO_ACT" bundle
 * of the launching intent. onCreate sizes and orients the window, bindViews finds the views, and
 * initData sets the icon, texts and click handlers. The bundle's "Flag" string chooses what each
 * button does: most cases post a FingerprintEvent on the default EventBus and close, while "third"
 * opens the system settings first. Every destroy stores true under the "device_finger_guide"
 * preference.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.viewholder.AppConstants;
import com.mm.android.usermodule.Resources2;

import org.greenrobot.eventbus.EventBus;

public class FingerprintGuideActivity extends BaseFragmentActivity {

	private TextView cancelButton;
	private TextView openButton;
	private TextView messageView;
	private ImageView iconView;
	private String flag;
	private TextView titleView;

	private void bindViews() {
		titleView = (TextView) findViewById(Resources2.Ids.fp_tv_title);
		messageView = (TextView) findViewById(Resources2.Ids.fp_tv_message);
		iconView = (ImageView) findViewById(Resources2.Ids.fp_icon);
		openButton = (TextView) findViewById(Resources2.Ids.tv_open_fp);
		cancelButton = (TextView) findViewById(Resources2.Ids.tv_cancel_fp);
    }

	/**
	 * Empty or null text hides the view with GONE instead of showing an empty label.
	 */
	private void setTextOrHide(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	/**
	 * The cancel button's color depends on the open button's text. With no open text, cancel takes
	 * the confirm-button color; otherwise it is drawn black.
	 */
	private void setTextAndColor(TextView view, String text, String confirmText) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}

		if (TextUtils.isEmpty(confirmText)) {
			view.setTextColor(getResources().getColor(Resources2.Colors.user_module_lc_alert_dialog_confirm_button_text_color));
		} else {
			view.setTextColor(getResources().getColor(Resources2.Colors.user_module_text_black));
		}
	}

	private void initData() {
		Bundle bundle = getIntent().getBundleExtra("HELP_TO_ACT");
		// Without the bundle, the views keep their layout defaults and setupListeners never runs,
		// so the buttons do nothing.
		if (bundle != null) {
			int icon = bundle.getInt("commonIcon");
			String title = bundle.getString("commonTitle");
			String message = bundle.getString("commonTips");
			String cancelText = bundle.getString("commonLeftBtnText");
			String openText = bundle.getString("commonRightBtnText");
			flag = bundle.getString("Flag");
			// An icon id of 0, which getInt also returns when the key is absent, shows the title
			// view instead of the icon.
			if (icon == 0) {
				iconView.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				iconView.setImageResource(icon);
			}

			setTextOrHide(titleView, title);
			setTextOrHide(messageView, message);
			setTextOrHide(openButton, openText);
			setTextAndColor(cancelButton, cancelText, openText);
			setupListeners();
		}
	}

	private void setupListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCancelClicked();
			}
		});
		openButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOpenClicked();
			}
		});
	}

	private void onCancelClicked() {
		// Only "first" reports the cancel as an event; every flag then closes the window.
		switch (flag) {
			case "first":
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.GUIDE_FIRST_CANCEL));
				break;
		}
		finish();
	}

	private void onOpenClicked() {
		switch (flag) {
			case "first":
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.GUIDE_FIRST_OPEN));
				finish();
				break;
			case "second":
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.GUIDE_SECOND_OPEN));
				finish();
				break;
			// Keeps the guide open and starts the system settings with request code 9, which
			// onActivityResult matches when the user comes back.
			case "third":
				startActivityForResult(new Intent("android.settings.SETTINGS"), 9);
				break;
			case "UP_TO_MAXIXUM_WRONG_TIMES":
				finish();
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.GUIDE_MAX_WRONG_TIMES));
				break;
			case "FORBIT_FINGERPRINT":
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.GUIDE_FORBID_FINGERPRINT));
				finish();
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// back from the system settings screen
		if(requestCode == 9) {
			// The result code is not checked, so any return from settings counts as the
			// first-guide open.
			EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.GUIDE_FIRST_OPEN));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait unless the intent explicitly passes false for "ACTIVITY_SCREEN", since the
		// extra defaults to true.
		if (getIntent().getBooleanExtra("ACTIVITY_SCREEN", true)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		getWindow().setFlags(2, 2);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// Offsets the window vertically by a scaled amount: scaleFactor 3.0 gives y = -100. The
		// width below is half the display, for example 540 px on a 1080 px screen.
		attr.y = (int) -(100.0f * AppConstants.scaleFactor / 3.0f);
		getWindow().setAttributes(attr);
		getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(Resources2.Layouts.user_module_activity_main_guide_fingerprint);
		setFinishOnTouchOutside(false);
		// bindViews must run before initData, which writes to the views it finds.
		bindViews();
		initData();
    }

	@Override
	protected void onDestroy() {
		PreferenceHelper.getInstance(this).putBoolean("device_finger_guide", true);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
