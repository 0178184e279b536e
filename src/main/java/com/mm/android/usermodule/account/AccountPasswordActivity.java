/*
 * Runs the account security screen: a change-password entry, a server-backed "allow decode"
 * switch, a login-record entry and a fingerprint-login switch kept in the "fpSwitchStatus"
 * preference. onCreate loads user info, creates PasswordHandler, then calls initViews and initData
 * in that order. The handler must exist before initViews, because the finger-guide path can
 * already post to it. The decode switch is read with getEncryptPermisson and changed with
 * setEncryptPermisson; a progress bar takes its place while a request is pending. Enabling
 * fingerprint starts identification and, 200 ms later, opens FingerprintManager's flow. Outcomes
 * come back as FingerprintEvent messages through EventBus and onMessageEvent.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.error.ErrorCodeUtil;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.fingerPrint.FingerprintManager;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 安全与密码界面
 */
public class AccountPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle title;
    private RelativeLayout modifyPasswordLayout, loginRecordLayout;
    private LinearLayout allowDecodeLayout, fingerLoginLayout;
    private DeviceDetail userInfo;
    private TextView decodeSwitch, fingerSwitch;
    private ProgressBar progressBar;
    private TextView allowDecodeText;
    /**
     * Mirrors the server value last read or successfully set.
     */
    private boolean encryptPermission;//允许解码权限
    private PasswordHandler handler;
    private FingerprintIdentify fingerprintIdentify;
    /**
     * Value persisted under "fpSwitchStatus"; initData treats only "open" as switched on.
     */
    private String fingerprintStatus = "close";
    /**
     * The state the user asked for, which is stored only once the change completes.
     */
    boolean fingerprintEnabled = false;
    /**
     * True for login type 1, where the decode switch and the login-record row are hidden and get
     * no click listeners.
     */
    boolean hideDecodeOptions = false;

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case 0:
                finish();
                break;
        }
    }

    // 设置是否允许使用私有解码
    private void setEncryptPermission(final boolean permisson) {
        // The local state and the switch change only when the call succeeds (what == 1, arg1 == 0)
        // and msg.obj is true; otherwise an error message looked up from arg1 is shown. Replies
        // arriving while the activity is finishing are dropped.
        showDecodeLoading();
        ProviderFactory.getApiAccountCustomProvider().setEncryptPermisson(permisson, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (AccountPasswordActivity.this.isFinishing()) {
                    return;
                }
                hideDecodeLoading();
                if (msg.what != 1
                        || msg.arg1 != 0) {
                    String eString = ErrorCodeUtil.getErrorMessageByCode(msg.arg1, AccountPasswordActivity.this);
                    showToast(eString);
                    return;
                }
                boolean isSet = (Boolean) msg.obj;
                if (isSet) {
                    encryptPermission = permisson;
                    decodeSwitch.setSelected(encryptPermission);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.setting_modify_password) {
            gotoUpdatePassword();

        } else if (i == R.id.decode_switch) {
            //设置允许解码
            ProviderFactory.getStatisticsProvider().reportEvent(this, "mine_settings_allow_cloud_decode", "mine_settings_allow_cloud_decode");
            // A selected switch means decoding is currently allowed: turning it off needs
            // confirmation, while turning it on is sent at once.
            if (decodeSwitch.isSelected()) {
                showCloseDecodeDialog();
            } else {
                setEncryptPermission(true);
            }

        } else if (i == R.id.finger_switch) {
            // The requested state is the opposite of what the switch shows; the switch itself
            // changes only after success or a close confirmation.
            fingerprintEnabled = !fingerSwitch.isSelected();
            toggleFingerprint();

        } else if (i == R.id.setting_history_login_record) {
            ProviderFactory.getAppProvider().openLoginRecord(this);

        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_module_activity_setting_modify_password);
        // User info is read only on a fresh launch; when the activity is recreated from saved
        // state, userInfo stays null and the screen finishes.
        if (bundle == null) {
            userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        }
        if (userInfo == null) {
            finish();
        } else {
            handler = new PasswordHandler(this);
            hideDecodeOptions = ProviderFactory.getAppProvider().getLoginType() == 1;
            initViews();
            initData();
        }
    }

    private void initViews() {

        // Coming from the fingerprint guide turns fingerprint login on right away, before any
        // views are looked up.
        if (getIntent().getBooleanExtra("FROM_FINGER_GUIDE", false)) {
            openFingerprintFromGuide();
        }

        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.setting_modify_password);
        title = (CommonTitle) findViewById(R.id.title);
        title.setupTitle(R.drawable.user_module_title_back, 0, R.string.user_account_safe_account_and_security);
        title.setOnTitleClickListener(this);
        decodeSwitch = (TextView) findViewById(R.id.decode_switch);
        allowDecodeLayout = (LinearLayout) findViewById(R.id.setting_allow_lc_decode);
        fingerSwitch = (TextView) findViewById(R.id.finger_switch);
        progressBar = (ProgressBar) findViewById(R.id.decode_pb);
        allowDecodeText = (TextView) findViewById(R.id.tv_allow_lc_decode);
        loginRecordLayout = (RelativeLayout) findViewById(R.id.setting_history_login_record);
        fingerLoginLayout = (LinearLayout) findViewById(R.id.setting_allow_finger_login);
        if (hideDecodeOptions) {
            allowDecodeLayout.setVisibility(View.GONE);
            loginRecordLayout.setVisibility(View.GONE);
        } else {
            decodeSwitch.setOnClickListener(this);
            loginRecordLayout.setOnClickListener(this);
        }
    }

    private void openFingerprintFromGuide() {
        fingerprintEnabled = true;
        toggleFingerprint();
    }

    /**
     * Writes "open" or "close" from fingerprintEnabled and syncs the switch with it.
     */
    private void saveFingerprintStatus() {
        if (fingerprintEnabled) {
            fingerprintStatus = "open";
        } else {
            fingerprintStatus = "close";
        }
        PreferenceHelper.getInstance(this).putString("fpSwitchStatus", fingerprintStatus);
        fingerSwitch.setSelected(fingerprintEnabled);
    }

    /**
     * Makes a new identifier each time. Enabling requires working hardware and an enrolled
     * fingerprint; otherwise a toast explains why. Disabling goes through the FingerprintManager
     * guide, and its outcome comes back as a CLOSE_SUCCESS event.
     */
    private void toggleFingerprint() {
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        if (fingerprintEnabled) {
            if (fingerprintIdentify.isHardwareEnable()) {
                if (!fingerprintIdentify.isRegisteredFingerprint()) {
                    showToastById(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
                } else {
                    // Starts identification with a limit of 5, then posts message 1000 with a 200
                    // ms delay; PasswordHandler then calls startFingerprintIdentify.
                    fingerprintIdentify.startIdentify(5, fingerprintCallback);
                    handler.sendEmptyMessageDelayed(1000, 200);
                }

            } else {
                showToastById(R.string.user_fingerprint_not_support_fingerprint);
            }

        } else {
            FingerprintManager.startFingerprintGuide(this, "FORBIT_FINGERPRINT");

        }
    }

    /**
     * Only a successful match saves the switch state; the other outcomes just post a
     * FingerprintEvent for the fingerprint flow to react to.
     */
    private com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.FingerprintIdentifyListener fingerprintCallback = new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.FingerprintIdentifyListener() {

        @Override
        public void onSucceed() {
            showToastById(R.string.user_account_safe_fingerprint_login_open_success);
            saveFingerprintStatus();
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.OPEN_SUCCESS));

        }

        @Override
        public void onStartFailedByDeviceLocked() {
            // Removes the pending delayed message so the identify flow does not open while the
            // sensor is locked.
            handler.removeMessages(1000);
            showToastById(R.string.user_fingerprint_fingerprint_forbid_tip);
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FORBIDDEN));

        }

        @Override
        public void onNotMatch(int code) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.ERROR));

        }

        @Override
        public void onFailed(boolean tipReset) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.STATE_CHANGED));

        }

    };


    /**
     * Public so that PasswordHandler can call it through its weak reference.
     */
    public void startFingerprintIdentify() {
        FingerprintManager.startFingerprintIdentify(this);
    }


    private void initData() {
        // Third-party users cannot change the password or the decode setting, so the server
        // permission is not loaded for them.
        if (ProviderFactory.getAccountProvider().isThirdPartyUser()) {
            modifyPasswordLayout.setEnabled(false);
            modifyPasswordLayout.setOnClickListener(null);
            decodeSwitch.setEnabled(false);
            allowDecodeText.setEnabled(false);
        } else {
            modifyPasswordLayout.setEnabled(true);
            modifyPasswordLayout.setOnClickListener(this);
            if (!hideDecodeOptions) {
                loadEncryptPermission();
            }
        }

        // On the finger-guide path toggleFingerprint has already created the identifier; it is
        // made here only when missing.
        if (fingerprintIdentify == null) {
            fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        }
        fingerLoginLayout.setVisibility(fingerprintIdentify.isHardwareEnable() ? View.VISIBLE : View.GONE);
        fingerSwitch.setOnClickListener(this);
        // Any stored value other than "open" shows the switch as off.
        fingerSwitch.setSelected(PreferenceHelper.getInstance(this).getString("fpSwitchStatus").equals("open"));

    }

    private void gotoUpdatePassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        intent.putExtra("password", "123456");
        startActivity(intent);
    }

    /**
     * Cancel has no listener and just dismisses the dialog. Close reports the statistics event and
     * then requests permission off; errors thrown there are caught and printed.
     */
    private void showCloseDecodeDialog() {
        new LCAlertDialog.Builder(this)
                .setTitleRes(R.string.user_account_safe_determine_the_closure)
                .setLeftButtonRes(R.string.common_button_cancel, null)
                .setRightButtonRes(R.string.common_button_close, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(final LCAlertDialog dialog, int id, boolean check) {
                        try {
                            ProviderFactory.getStatisticsProvider().reportEvent(AccountPasswordActivity.this, "I05_common_close_cloud_decode", "I05_common_close_cloud_decode");
                            setEncryptPermission(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create().show(getSupportFragmentManager(), null);
    }

    // 获取允许解码权限
    private void loadEncryptPermission() {
        showDecodeLoading();
        // Copies the server value into both the switch and encryptPermission; errors are handled
        // the same way as in setEncryptPermission.
        ProviderFactory.getApiAccountCustomProvider().getEncryptPermisson(new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (AccountPasswordActivity.this.isFinishing()) {
                    return;
                }
                hideDecodeLoading();
                if (msg.what != 1
                        || msg.arg1 != 0) {
                    String eString = ErrorCodeUtil.getErrorMessageByCode(msg.arg1, AccountPasswordActivity.this);
                    showToast(eString);
                    return;
                }
                Boolean isSet = (Boolean) msg.obj;
                decodeSwitch.setSelected(isSet);
                encryptPermission = isSet;
            }
        });
    }

    private void showDecodeLoading() {
        // Hiding the switch while a request runs keeps it from being tapped again mid-request.
        decodeSwitch.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideDecodeLoading() {
        decodeSwitch.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMessageEvent(StringEvent stringEvent) {
        super.onMessageEvent(stringEvent);
        // Only FingerprintEvent messages are handled here. CANCEL stops identification, and
        // CLOSE_SUCCESS stores the switched-off state.
        if (stringEvent instanceof FingerprintEvent) {
            String msg = stringEvent.getMessage();
            if (FingerprintEvent.CANCEL.equals(msg)) {
                if (fingerprintIdentify != null) {
                    fingerprintIdentify.cancelIdentify();
                }

            } else if (FingerprintEvent.CLOSE_SUCCESS.equals(msg)) {
                saveFingerprintStatus();
                showToastById(R.string.user_account_safe_fingerprint_login_close_success);

            } else if (FingerprintEvent.VERIFY_FAILED.equals(msg)) {
                fingerSwitch.setSelected(false);
                // Stores "false", which is not "open", so the switch shows as off on the next
                // initData.
                fingerprintStatus = "false";
                PreferenceHelper.getInstance(this).putString("fpSwitchStatus", fingerprintStatus);
                showToastById(R.string.user_account_safe_fingerprint_verify_failed);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only when the activity is finishing: it drops the pending message and stops
        // identification, so neither outlives the screen.
        if (isFinishing()) {
            if (handler != null) {
                handler.removeMessages(1000);
            }
            if (fingerprintIdentify != null) {
                fingerprintIdentify.cancelIdentify();
            }
        }
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * activity in memory. Every message, whatever its what value, starts the identify flow if the
     * activity is still reachable.
     */
    private static class PasswordHandler extends Handler {

        WeakReference<AccountPasswordActivity> activityRef;

        public PasswordHandler(AccountPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountPasswordActivity activity = activityRef.get();
            if (activity != null) {
                activity.startFingerprintIdentify();
            }
        }
    }
}
