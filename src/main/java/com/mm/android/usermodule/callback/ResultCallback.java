package com.mm.android.usermodule.callback;

import android.os.Message;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.SafeHandler;
import com.mm.android.mobilecommon.utils.ErrorUtils;

public abstract class ResultCallback extends SafeHandler {
    /**
     * Every reply that is not a shown error: what 1 with the result in obj, or what 2 with the
     * ErrorCodeException in obj. Pages override this or onMessage.
     */
    @Override
    public void onMessage(Message msg) {
        onResult(msg);
    }

    /**
     * The reply as onMessage receives it; pages that override onMessage never reach here.
     */
    public void onResult(Message msg) {
    }

    // shows the error for the code carried in arg1
    @Override
    public void onErrorMessage(Message msg) {
        // The superclass handling runs before the error is shown. The context comes from the app
        // provider, not from a view.
        super.onErrorMessage(msg);
        ErrorUtils.showError(ProviderFactory.getAppProvider().getContext(), msg.arg1);
    }
}
