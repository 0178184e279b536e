package com.mm.android.usermodule.service;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.ErrorCodeException;

/**
 * A piece of work that starts on the shared background pool as soon as it is made. An
 * ErrorCodeException that escapes it reaches the handler as message 2 with the error code, as the
 * callers report their own failures.
 */
public abstract class MessageTask {
    protected final Handler handler;

    public MessageTask(final Handler handler) {
        this.handler = handler;
        ExecutorHelper.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    execute();
                } catch (ErrorCodeException e) {
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        });
    }

    public abstract void execute() throws ErrorCodeException;
}
