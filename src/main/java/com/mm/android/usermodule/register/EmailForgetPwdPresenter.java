/*
 * Configures the shared account-input screen for resetting a password by email. It supplies the
 * Email account type and the ResetPassword action, which later go into the verification request.
 * It sets the title, hint and icon, and hides the country tip and the protocol line. The "by
 * phone" switch link is shown unless the region type is 1. One watcher is attached to both the
 * email and the password fields, so the submit button follows both inputs.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;

public class EmailForgetPwdPresenter extends AccountInputFragment {
    /**
     * Shared by both fields, so an edit in either one recomputes submit as valid email AND valid
     * password.
     */
    private SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isEmailValid() && isPasswordValid());
        }
    };

    @Override
    public AccountVerifyRequest.AccountType getAccountType() {
        return AccountVerifyRequest.AccountType.Email;
    }

    @Override
    public AccountVerifyRequest.AccountAction getFlowType() {
        return AccountVerifyRequest.AccountAction.ResetPassword;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(false);
        // Region type 1 is the same value UserVerificationActivity stores as isChinaRegion, and
        // that region gets no switch link.
        setChangeMethodVisible(ProviderFactory.getAppProvider().getRegionType() != 1);
        setProtocolVisible(false);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        setAccountIcon(R.drawable.user_module_icon_account_email);
        setupEmailInput(inputWatcher);
        setupPasswordInput(inputWatcher);
        // Submit starts disabled and turns on only after an edit makes both inputs pass.
        setSubmitEnabled(false);
    }

}
