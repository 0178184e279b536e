/*
 * Defines a presenter that reads and writes a password, an enabled flag and a timeout, and
 * encrypts a password string; the view side declares no methods of its own.
 */
package com.mm.android.direct.more.contract;

import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

public interface PasswordSettingContract {
    interface PasswordSettingView extends MvpView {
    }

    interface PasswordSettingPresenter extends LifecycleListener {
        String getPassword();

        void setPassword(String password);

        void setEnabled(boolean enabled);

        void setTimeout(int timeout);

        int getTimeout();

        String encryptPassword(String password);

        boolean isEnabled();
    }
}
