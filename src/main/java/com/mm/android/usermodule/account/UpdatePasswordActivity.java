/*
 * Reads the three password fields, checks them in a fixed order and, only when every check passes,
 * sends the change to the account provider while a loading dialog shows. The first failed check
 * writes its text into the inline error line and stops. The provider's answer either closes the
 * screen with RESULT_OK or reports the error, inline for one code and as a toast otherwise.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.callback.ResultCallback;

/**
 * Changes the signed-in account's password: the current one, the new one twice. The new password
 * must differ from the current one, match its confirmation and be strong enough.
 */
public class UpdatePasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView errorTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_update_password);
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.setupTitle(R.drawable.user_module_title_back, 0, R.string.user_account_safe_modify_password);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                // Only the left title icon acts, finishing the screen; every other title id is
                // ignored.
                if (id == CommonTitle.ID_LEFT) {
                    finish();
                }
            }
        });
        oldPasswordEdit = (EditText) findViewById(R.id.update_password_old);
        newPasswordEdit = (EditText) findViewById(R.id.update_password_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.update_password_confirm);
        errorTip = (TextView) findViewById(R.id.error_tip);
        findViewById(R.id.submit_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            submit();
        }
    }

    /**
     * Shows a string resource in the inline error line; a later showError replaces it, and only a
     * submit that passes every check hides it again.
     */
    private void showError(int resId) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(resId);
    }

    private void submit() {
        final String oldPassword = oldPasswordEdit.getText().toString();
        final String newPassword = newPasswordEdit.getText().toString();
        String confirm = confirmPasswordEdit.getText().toString();
        // The confirmation is not tested for emptiness: an empty confirm never equals a non-empty
        // new password, so the next check reports it.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            showError(R.string.user_update_password_input_all);
            return;
        }
        if (!newPassword.equals(confirm)) {
            showError(R.string.user_update_password_not_same);
            return;
        }
        // Runs after the match check, so new "a1" with confirm "a2" reports the mismatch even if
        // "a1" is also the old password.
        if (newPassword.equals(oldPassword)) {
            showError(R.string.user_update_password_same_as_old);
            return;
        }
        if (!PasswordUtils.isPasswordStrong(newPassword)) {
            showError(R.string.user_register_or_forget_pwd_pwd_setted_too_simple);
            return;
        }
        // INVISIBLE rather than GONE keeps the line's space, so the form does not shift when the
        // tip disappears.
        errorTip.setVisibility(View.INVISIBLE);
        showLoading(R.layout.user_module_common_progressdialog_layout);
        // The passwords go out exactly as typed, untrimmed; the loading dialog stays up until this
        // callback runs.
        ProviderFactory.getAccountProvider().modifyPassword(oldPassword, newPassword, new ResultCallback() {
            @Override
            public void onMessage(Message msg) {
                // The answer can arrive after the screen was closed, and then no dialog, result or
                // view is touched.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // what 1 means success: RESULT_OK reaches a caller that started this screen for a
                // result, and the screen then closes.
                if (msg.what == 1) {
                    showToastById(R.string.user_update_password_success);
                    setResult(RESULT_OK);
                    finish();
                } else if (msg.obj instanceof ErrorCodeException) {
                    ErrorCodeException e = (ErrorCodeException) msg.obj;
                    // Error code 2010 is the only one shown inline, with the wrong-old-password
                    // text; any other code becomes a toast built by ErrorTips.
                    if (e.errorCode == 2010) {
                        showError(R.string.user_update_password_old_wrong);
                    } else {
                        showToast(ErrorTips.getErrorMessage(e, UpdatePasswordActivity.this));
                    }
                }
            }
        });
    }
}
