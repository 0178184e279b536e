package com.mm.android.messagemodule.handler;

import android.os.Message;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.SafeHandler;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.ErrorTipUtils;

public abstract class BaseMessageHandler extends SafeHandler {
    @Override
    public void onErrorMessage(Message msg) {
        super.onErrorMessage(msg);
        // A HandlerSubscriber failure carries its ErrorCodeException; its code is what the pages
        // read in arg1 (e.g. 4003, no messages).
        if (msg.obj instanceof ErrorCodeException) {
            msg.arg1 = ((ErrorCodeException) msg.obj).errorCode;
        }
        // Runs the base error handling first, then shows a tip for the error code carried in arg1.
        ErrorTipUtils.show(ProviderFactory.getAppProvider().getAppContext(),msg.arg1);
        // The page still gets the failure, to end its loading state or show its empty view.
        onMessage(msg);
    }

    // The pages override one of these names; each hands the message on to the next.
    @Override
    public void onMessage(Message msg) {
        handle(msg);
    }

    public void handle(Message msg) {
        onHandleMessage(msg);
    }

    public void onHandleMessage(Message msg) {
        handleBusiness(msg);
    }

    public void handleBusiness(Message msg) {
    }

    /** Drops every later message (the page is gone). */
    public void release() {
        cancel();
    }

    public boolean isCanceled() {
        return isCancelled();
    }
}
