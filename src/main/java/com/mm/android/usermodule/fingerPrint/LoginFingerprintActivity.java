/*
 * Runs the fingerprint login screen. It shows the account from the account provider, starts
 * identification in onCreate and on each fingerprint-button click, and calls openIdentifyDialog
 * 200 ms after a start. The library callback posts raw FingerprintEvents, which
 * FingerprintIdentifyActivity turns into login events. onMessageEvent here handles those events:
 * success leads to the main activity or a result, failure leads to the wrong-times guide, and
 * CANCEL_IDENTIFY stops identification. hasPasswordLogin, read once in onCreate, decides whether
 * leaving goes to the password login screen.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.mobilecommon.utils.ImageOptionsUtils;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.usermodule.Resources2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class LoginFingerprintActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Created in the instance initializer at the end of the class, so it already exists when
	 * onCreate calls startIdentify.
	 */
	private com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.FingerprintIdentifyListener identifyCallback;
	private DeviceDetail userInfo;
	private TextView accountText;
	private ImageView headImage;
    private TextView usePwdButton;
    private TextView fingerprintButton;
	private FingerprintIdentify fingerprintIdentify;
	private final int handlerWhat = 1000;
	private WeakHandler handler;
	private boolean hasPasswordLogin = false;

	/**
	 * Holds the activity only weakly, so a pending delayed message does not keep a finished
	 * activity in memory. If the activity has been collected, the message is dropped.
	 */
	private static class WeakHandler extends Handler {
		WeakReference<LoginFingerprintActivity> activityRef;

		public WeakHandler(LoginFingerprintActivity activity) {
			this.activityRef = new WeakReference(activity);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginFingerprintActivity act = (LoginFingerprintActivity) this.activityRef.get();
			if (act != null) {
				act.openIdentifyDialog();
			}
		}
	}

	private void loadUserInfo() {
		this.userInfo = ProviderFactory.getAccountProvider().getUserInfo();
		if (this.userInfo != null) {
			this.showAccountInfo();
		}
	}

	private void showAccountInfo() {
		ImageLoader.getInstance().displayImage(this.userInfo.getOwnerName(), this.headImage, ImageOptionsUtils.getDefaultOptions());
		// Uses the first non-empty value of alias (masked), serial number (masked), port and MAC.
		// If all four are empty, the label is set to an empty string.
		String account = "";
		if (!TextUtils.isEmpty(this.userInfo.getAlias())) {
			account = PasswordUtils.maskAlias(this.userInfo.getAlias());
		} else if (!TextUtils.isEmpty(this.userInfo.getSerialNumber())) {
			account = PasswordUtils.maskSerialNumber(this.userInfo.getSerialNumber());
		} else if (!TextUtils.isEmpty(this.userInfo.getPort())) {
			account = this.userInfo.getPort();
		} else if (!TextUtils.isEmpty(this.userInfo.getMac())) {
			account = this.userInfo.getMac();
		}

		this.accountText.setText(account);
	}

	private void bindViews() {
		this.fingerprintButton = (TextView) this.findViewById(Resources2.Ids.iv_fingerprint);
		this.usePwdButton = (TextView) this.findViewById(Resources2.Ids.use_pwd_login);
		this.accountText = (TextView) this.findViewById(Resources2.Ids.user_account);
		this.headImage = (ImageView) this.findViewById(Resources2.Ids.head_img);
		this.usePwdButton.setOnClickListener(this);
		this.fingerprintButton.setOnClickListener(this);
	}

	public void startIdentify() {
		// A new FingerprintIdentify is created on every call; the field keeps the latest one,
		// which CANCEL_IDENTIFY cancels.
		this.fingerprintIdentify = new FingerprintIdentify(this.getApplicationContext());
		// Without hardware the user gets the not-supported toast, and with no enrolled fingerprint
		// the turn-on toast. If both checks pass but isFingerprintEnable is false, nothing
		// happens.
		if (this.fingerprintIdentify.isHardwareEnable()) {
			if (!this.fingerprintIdentify.isRegisteredFingerprint()) {
				this.showToastById(Resources2.Strings.user_touch_login_please_turn_on_touch_id_in_system_settings);
				return;
			} else if (this.fingerprintIdentify.isFingerprintEnable()) {
				this.fingerprintIdentify.startIdentify(5, this.identifyCallback);
				// Handler message 1000 triggers openIdentifyDialog after 200 ms.
				this.handler.sendEmptyMessageDelayed(1000, 200L);
				return;
			}
		} else {
			this.showToastById(Resources2.Strings.user_fingerprint_not_support_fingerprint);
		}

	}

	public void openIdentifyDialog() {
        FingerprintManager.startFingerprintIdentify(this);
    }

	public void finish() {
		// Every close, including those from onClick and onMessageEvent, is delayed 200 ms by
		// posting the real finish on a view.
		this.fingerprintButton.postDelayed(new Runnable() {
			public void run() {
				LoginFingerprintActivity.super.finish();
			}
		}, 200L);
	}

	public void onClick(View v) {
		int vid = v.getId();
		if (vid == Resources2.Ids.iv_fingerprint) {
			if (!ClickThrottle.isFastClick()) {
				this.startIdentify();
			}
		} else if (vid == Resources2.Ids.use_pwd_login) {
			// Only with hasPasswordLogin are the stored login details cleared and the login screen
			// started; the screen closes either way.
			if (this.hasPasswordLogin) {
				ProviderFactory.getAccountProvider().clearLoginInfo();
				ProviderFactory.getAppProvider().startLoginActivity(this, (Bundle) null);
			}

			this.finish();
			return;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Resources2.Layouts.activity_login_fingerprint);
		this.hasPasswordLogin = ProviderFactory.getAppProvider().getLoginType() == 1;
		this.handler = new WeakHandler(this);
		this.bindViews();
		this.loadUserInfo();
		this.startIdentify();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_BACK (4) is reported as handled, so the back key does not dismiss this screen.
		return keyCode == 4;
	}

	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
		if (event instanceof FingerprintEvent) {
			String msg = event.getMessage();
			if (FingerprintEvent.GUIDE_MAX_WRONG_TIMES.equals(msg)) {
				if (this.hasPasswordLogin) {
					ProviderFactory.getAccountProvider().clearLoginInfo();
					ProviderFactory.getAppProvider().startLoginActivity(this, (Bundle) null);
				}

				this.finish();
			} else if (FingerprintEvent.FINGERPRINT_LOGIN_SUCCEED.equals(msg)) {
				// With hasPasswordLogin the main activity is started and this screen stays.
				// Otherwise it returns -1 (Activity.RESULT_OK) to its caller and closes.
				if (this.hasPasswordLogin) {
					ProviderFactory.getAppProvider().startMainActivity(this, new Bundle());
				} else {
					this.setResult(-1);
					this.finish();
				}
			} else if (FingerprintEvent.FINGERPRINT_LOGIN_FAILED.equals(msg)) {
				// The guide activity's "UP_TO_MAXIXUM_WRONG_TIMES" case posts
				// GUIDE_MAX_WRONG_TIMES from its open button, which the first branch above
				// handles.
				FingerprintManager.startFingerprintGuide(this, "UP_TO_MAXIXUM_WRONG_TIMES");
			} else if (FingerprintEvent.CANCEL_IDENTIFY.equals(msg) && this.fingerprintIdentify != null) {
				this.fingerprintIdentify.cancelIdentify();
			}

		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	{
		this.identifyCallback = new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.FingerprintIdentifyListener() {
			public void onSucceed() {
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_SUCCEED));
			}

			public void onStartFailedByDeviceLocked() {
				// Removes the pending message 1000, so openIdentifyDialog is not reached after
				// this failure.
				LoginFingerprintActivity.this.handler.removeMessages(1000);
				LoginFingerprintActivity.this.showToastById(Resources2.Strings.user_fingerprint_fingerprint_forbid_tip);
			}

			public void onNotMatch(int remain) {
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_NOT_MATCH));
			}

			public void onFailed(boolean isUserCancel) {
				EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_FAILED));
			}
		};
	}
}
