/*
 * Email registration code screen. Once views are bound, it titles the page for registration and
 * immediately asks the code field to request a verification code.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountAction;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest.AccountType;
import com.mm.android.usermodule.R;

public class EmailRegisterCodeFragment extends ValidCodeFragment {
    @Override
    public AccountType getAccountType() {
        return AccountType.Email;
    }

    @Override
    public AccountAction getFlowType() {
        return AccountAction.Register;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_register_register_account);
        requestValidCode();
    }
}
