/*
 * Email registration screen. setupViews shows the agreement, hides the country tip and the method
 * switch, sets the email filter on the account field, and starts with submit disabled. Submit is
 * enabled only for a valid email, a password of at least 8 characters and an accepted agreement.
 * This check is re-run after any text edit and after any agreement toggle.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountAction;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountType;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;

public class EmailRegisterAccountFragment extends AccountInputFragment {
    @Override
    public AccountAction getFlowType() {
        return AccountAction.Register;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.Email;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_register_register_account);
        setCountryTipVisible(false);
        setChangeMethodVisible(false);
        setProtocolVisible(true);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        setAccountIcon(R.drawable.user_module_icon_account_email);

        setupEmailInput(inputWatcher);
        setupPasswordInput(inputWatcher);
        setSubmitEnabled(false);
    }

    /**
     * One watcher serves both fields, so an edit to either field re-runs the full three-part
     * check.
     */
    private SimpleTextWatcher inputWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isEmailValid() && isPasswordValid() && isAgreementAccepted());
        }
    };

    @Override
    public void toggleProtocolCheck() {
        super.toggleProtocolCheck();
        setSubmitEnabled(isEmailValid() && isPasswordValid() && isAgreementAccepted());
    }
}
