/*
 * Phone registration screen. setupViews shows the country tip and the agreement, hides the method
 * switch, sets the phone keypad with an 11-character cap, and starts with submit disabled. Submit
 * is enabled only for an 11-character phone, a password of at least 8 characters and an accepted
 * agreement.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountAction;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountType;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;

public class PhoneRegisterAccountFragment extends AccountInputFragment {

    @Override
    public AccountAction getFlowType() {
        return AccountAction.Register;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.Phone;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_register_register_account);
        setCountryTipVisible(true);
        setChangeMethodVisible(false);
        setProtocolVisible(true);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_email);
        setAccountIcon(R.drawable.user_module_icon_account_phone);

        setupPhoneInput(inputWatcher);
        setupPasswordInput(inputWatcher);
        setSubmitEnabled(false);
    }

    /**
     * Shared by both fields, so typing in either one re-evaluates phone, password and agreement
     * together.
     */
    private SimpleTextWatcher inputWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isPhoneValid() && isPasswordValid() && isAgreementAccepted());
        }
    };

    @Override
    public void toggleProtocolCheck() {
        super.toggleProtocolCheck();
        setSubmitEnabled(isPhoneValid() && isPasswordValid() && isAgreementAccepted());
    }
}
