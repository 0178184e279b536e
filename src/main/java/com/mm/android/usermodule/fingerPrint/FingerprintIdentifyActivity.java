/*
 * Hosts the fingerprint prompt in a half-width dialog-style window and turns raw identify events
 * into login outcomes. It starts with FingerprintIdentifyFragment. onMessageEvent swaps in
 * FingerprintIdentifyAgainFragment after the first mismatch and shakes its text on later ones. On
 * success, failure or interruption it posts FINGERPRINT_LOGIN_SUCCEED, FINGERPRINT_LOGIN_FAILED or
 * FINGERPRINT_INTERRUPTED and closes. Any pause posts CANCEL_IDENTIFY and closes the window.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.viewholder.AppConstants;
import com.mm.android.usermodule.Resources2;

import org.greenrobot.eventbus.EventBus;

public class FingerprintIdentifyActivity extends BaseFragmentActivity {

	/**
	 * Only this activity's own transactions set this field. onMessageEvent uses its type to choose
	 * between switching and shaking, and retry events do nothing while it is null.
	 */
	private BaseFingerprintIdentifyFragment fragment;

	public void initWindow() {
		getWindow().setFlags(2, 2);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.y = (int) -(100.0f * AppConstants.scaleFactor / 3.0f);
		getWindow().setAttributes(attr);
		getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void showTryAgainFragment() {
		fragment = new FingerprintIdentifyAgainFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(Resources2.Ids.comment, fragment).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		setContentView(Resources2.Layouts.user_module_common_activity);
		setFinishOnTouchOutside(false);
		// On recreation the fragment manager restores the earlier fragment, so a new one is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			fragment = new FingerprintIdentifyFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(Resources2.Ids.comment, fragment).commit();
		}
	}

	@Override
	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
		if (event instanceof FingerprintEvent) {
			String msg = event.getMessage();
			if (FingerprintEvent.IDENTIFY_SUCCEED.equals(msg)) {
				// finish is called before the success event is posted, so subscribers get the
				// login result while this window is already finishing.
				finish();
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_LOGIN_SUCCEED));
			} else if (FingerprintEvent.IDENTIFY_NOT_MATCH.equals(msg) || FingerprintEvent.IDENTIFY_TRY_AGAIN.equals(msg)) {
				if (fragment != null) {
					if (fragment instanceof FingerprintIdentifyFragment) {
						showTryAgainFragment();
					} else if (fragment instanceof FingerprintIdentifyAgainFragment) {
						fragment.shakeContent();
					}
				}
			} else if (FingerprintEvent.IDENTIFY_FAILED.equals(msg)) {
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_LOGIN_FAILED));
				finish();
			} else if (FingerprintEvent.IDENTIFY_INTERRUPTED.equals(msg)) {
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_INTERRUPTED));
				finish();
			} else if (FingerprintEvent.IDENTIFY_CLOSE.equals(msg) || FingerprintEvent.IDENTIFY_DISMISS.equals(msg) || FingerprintEvent.IDENTIFY_EXIT.equals(msg)) {
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		// A pause, such as the screen turning off or another window taking focus, cancels
		// identification through CANCEL_IDENTIFY and closes the prompt.
		EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.CANCEL_IDENTIFY));
		finish();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
