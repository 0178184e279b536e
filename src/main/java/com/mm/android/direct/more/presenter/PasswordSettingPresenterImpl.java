/*
 * Passes the password, enabled flag and timeout straight through to a PasswordModel built in
 * initModel, and encrypts passwords itself with CipherUtils.
 */
package com.mm.android.direct.more.presenter;

import com.mm.android.direct.more.contract.PasswordSettingContract;
import com.mm.android.direct.more.model.PasswordModel;
import com.mm.android.direct.more.model.PasswordSettingModel;
import com.mm.logic.utility.CipherUtils;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class PasswordSettingPresenterImpl<T extends PasswordSettingContract.PasswordSettingView, F extends PasswordModel>
        extends BasePresenter<T> implements PasswordSettingContract.PasswordSettingPresenter {
    protected F model;

    public PasswordSettingPresenterImpl(T view) {
        super(view);
        initModel();
    }

    @Override
    public String getPassword() {
        return model.getPassword();
    }

    @Override
    public void setPassword(String password) {
        model.setPassword(password);
    }

    @Override
    public void setEnabled(boolean enabled) {
        model.setEnabled(enabled);
    }

    @Override
    public void setTimeout(int timeout) {
        model.setTimeout(timeout);
    }

    @Override
    public int getTimeout() {
        return model.getTimeout();
    }

    @Override
    public String encryptPassword(String password) {
        String str = null;
        // Passes the password to CipherUtils.encrypt with a fixed key string; any exception is
        // printed and the method returns null, so callers must handle a null result.
        try {
            str = CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public boolean isEnabled() {
        return model.isEnabled();
    }

    protected void initModel() {
        // Called from the constructor; the unchecked cast means a subclass with a different F must
        // override it.
        model = (F) new PasswordSettingModel(viewRef.get().getContext2());
    }
}
