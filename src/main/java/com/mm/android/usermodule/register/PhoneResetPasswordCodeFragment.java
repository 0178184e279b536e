/*
 * Phone password-reset code screen. Once views are bound, it sets the forgot-password title and
 * immediately requests a verification code through the code field.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountAction;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountType;
import com.mm.android.usermodule.R;

public class PhoneResetPasswordCodeFragment extends ValidCodeFragment {
    @Override
    public AccountType getAccountType() {
        return AccountType.Phone;
    }

    @Override
    public AccountAction getFlowType() {
        return AccountAction.ResetPassword;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        requestValidCode();
    }
}
