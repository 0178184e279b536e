package com.mm.android.usermodule.callback;

import android.os.Message;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.SafeHandler;
import com.mm.android.mobilecommon.utils.ErrorUtils;

public abstract class ResultCallback extends SafeHandler {
    // shows the error for the code carried in arg1
    @Override
    public void onErrorMessage(Message msg) {
        // The superclass handling runs before the error is shown. The context comes from the app
        // provider, not from a view.
        super.onErrorMessage(msg);
        ErrorUtils.showError(ProviderFactory.getAppProvider().getContext(), msg.arg1);
    }
}
