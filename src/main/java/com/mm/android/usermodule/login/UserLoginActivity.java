package com.mm.android.usermodule.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.app.ProviderFactory;
import com.mm.android.live.LiveStreamController;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.fingerPrint.LoginFingerprintActivity;
import com.mm.android.usermodule.register.UserVerificationActivity;

/**
 * Cloud account sign-in. Extras: "logoutMsg" (why the last session ended, shown first), "from"
 * (the page it was opened from) and "logout" (true after a forced sign-out). A successful sign-in
 * returns RESULT_LOGIN to the caller and hands on to the app provider's startMainActivity with
 * these extras, which opens the page "from" names (11: none) and reports the push id.
 * <p>
 * Links: register and forgot password (UserVerificationActivity, by phone in the China region and
 * by email elsewhere), and fingerprint sign-in when it is switched on and a password is saved.
 */
@Route(path = "/UserModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** Result code of a successful sign-in (the message pages wait for it). */
    public static final int RESULT_LOGIN = 10087;

    private static final int REQUEST_REGISTER = 101;
    private static final int REQUEST_FORGET_PASSWORD = 102;
    private static final int REQUEST_FINGERPRINT = 103;

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView fingerprintLogin;
    private TextView errorTip;
    private ResultCallback loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_login);
        bindViews();
        LiveStreamController account = ProviderFactory.getAccountProvider();
        accountEdit.setText(account.getAccount());
        updateLoginEnabled();
        updateFingerprintEntry();
        String logoutMsg = getIntent().getStringExtra("logoutMsg");
        if (savedInstanceState == null && !TextUtils.isEmpty(logoutMsg)) {
            new LCAlertDialog.Builder(this).setTitleRes(R.string.common_alert_hint).setMessage(logoutMsg)
                    .setRightButtonRes(R.string.common_button_confirm, null).create()
                    .show(getSupportFragmentManager(), "logoutMsg");
        }
    }

    private void bindViews() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.setupTitle(R.drawable.user_module_title_back, 0, R.string.user_login_login);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    finish();
                }
            }
        });
        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        loginButton = (TextView) findViewById(R.id.login_button);
        fingerprintLogin = (TextView) findViewById(R.id.login_fingerprint);
        errorTip = (TextView) findViewById(R.id.error_tip);
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                errorTip.setVisibility(View.INVISIBLE);
                updateLoginEnabled();
            }
        };
        accountEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        loginButton.setOnClickListener(this);
        fingerprintLogin.setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
    }

    private void updateLoginEnabled() {
        boolean enabled = accountEdit.getText().toString().trim().length() > 0 && passwordEdit.getText().length() > 0;
        loginButton.setEnabled(enabled);
        loginButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Fingerprint sign-in is offered when it was switched on and a login name and password are
     * saved to sign in with.
     */
    private void updateFingerprintEntry() {
        LiveStreamController account = ProviderFactory.getAccountProvider();
        boolean enabled = "open".equals(PreferenceHelper.getInstance(this).getString("fpSwitchStatus"))
                && !TextUtils.isEmpty(account.getAccount()) && !TextUtils.isEmpty(account.getPassword());
        fingerprintLogin.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Register and reset-password flows: phone numbers in the China region, email elsewhere. */
    private int verificationMode() {
        return ProviderFactory.getAppProvider().getRegionType() == 1 ? 0 : 1073741824;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_button) {
            login(accountEdit.getText().toString().trim(), passwordEdit.getText().toString());
        } else if (id == R.id.login_register) {
            UserVerificationActivity.start(this, verificationMode(), REQUEST_REGISTER);
        } else if (id == R.id.login_forget_password) {
            UserVerificationActivity.start(this, verificationMode() + 1, REQUEST_FORGET_PASSWORD);
        } else if (id == R.id.login_fingerprint) {
            startActivityForResult(new Intent(this, LoginFingerprintActivity.class), REQUEST_FINGERPRINT);
        }
    }

    private void login(final String name, String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            return;
        }
        errorTip.setVisibility(View.INVISIBLE);
        showLoading(R.layout.user_module_common_progressdialog_layout);
        // kept in a field: the request holds its handler only weakly
        loginCallback = new ResultCallback() {
            @Override
            public void onMessage(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (msg.what == 1) {
                    onLoginSucceeded();
                } else if (msg.obj instanceof ErrorCodeException) {
                    errorTip.setVisibility(View.VISIBLE);
                    errorTip.setText(ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, UserLoginActivity.this));
                }
            }
        };
        ProviderFactory.getAccountProvider().login(name, password, true, loginCallback);
    }

    private void onLoginSucceeded() {
        showToastById(R.string.user_login_success);
        setResult(RESULT_LOGIN);
        // the app takes the sign-in over with the extras this page was opened with
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ProviderFactory.getAppProvider().startMainActivity(this, bundle);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FINGERPRINT && resultCode == RESULT_OK) {
            // the finger matched: sign in with the saved login name and password
            LiveStreamController account = ProviderFactory.getAccountProvider();
            login(account.getAccount(), account.getPassword());
        } else if (requestCode == REQUEST_REGISTER || requestCode == REQUEST_FORGET_PASSWORD) {
            // the new account or password is signed in with here
            accountEdit.setText(ProviderFactory.getAccountProvider().getAccount());
            updateFingerprintEntry();
        }
    }
}
