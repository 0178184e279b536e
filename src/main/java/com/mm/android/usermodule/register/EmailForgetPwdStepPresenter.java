/*
 * Configures the code-entry screen for resetting a password by email. It reports the Email account
 * type and the ResetPassword action, and requests a code as soon as its views are set up.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.usermodule.R;

public class EmailForgetPwdStepPresenter extends ValidCodeFragment {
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
        // The code is requested during setup, with no user tap needed.
        requestValidCode();
    }
}
