package com.mm.android.direct.cloud.storage;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler for the answers of one cloud request. Once cancelled it stays cancelled:
 * pending messages are dropped and subclasses check isCancelled() before handling a message.
 */
public abstract class CloudMessageHandlerBase extends Handler {

    private volatile boolean cancelled = false;

    public CloudMessageHandlerBase() {
        super(Looper.getMainLooper());
    }

    public void cancel() {
        cancelled = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
