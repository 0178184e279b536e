/*
 * Handler that stops dispatching once cancel has been called. Messages whose what is 2 and whose
 * arg1 ErrorCodes.isError accepts go to onErrorMessage instead of onMessage.
 */
package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.mobilecommon.utils.ErrorCodes;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SafeHandler extends Handler {

    /**
     * Atomic so cancel may be called from any thread while the handler thread reads it.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);

    public abstract void onMessage(Message msg);

    public void onErrorMessage(Message msg){

    }

    public void cancel() {
        finished.set(true);
    }

    public boolean isCancelled() {
        return finished.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!finished.get()) {
            // A what of 2 with a non-error arg1 is logged but still delivered to onMessage.
            if (msg.what == 2) {
                AppLog.log("LeChange.BaseHandler", "base hander throw exception. what =" + msg.what);
                if(ErrorCodes.isError(msg.arg1)){
                    onErrorMessage(msg);
                    return;
                }
            }

            onMessage(msg);
        }
    }
}
