/*
 * Phone password-reset screen. It shows the country tip and the switch to email and hides the
 * agreement. Submit is enabled only for an 11-character phone and a password of at least 8
 * characters. The agreement is not part of the check here, even though bindViews still sets up its
 * tag.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountAction;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountType;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;

public class PhoneResetPasswordAccountFragment extends AccountInputFragment {
    @Override
    public AccountAction getFlowType() {
        return AccountAction.ResetPassword;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.Phone;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(true);
        setChangeMethodVisible(true);
        setProtocolVisible(false);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_email);
        setAccountIcon(R.drawable.user_module_icon_account_phone);

        setupPhoneInput(inputWatcher);
        setupPasswordInput(inputWatcher);
        setSubmitEnabled(false);
    }

    /**
     * The agreement is left out of this check because the agreement layout is hidden, so there is
     * also no toggleProtocolCheck override.
     */
    private SimpleTextWatcher inputWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isPhoneValid() && isPasswordValid());
        }
    };
}
