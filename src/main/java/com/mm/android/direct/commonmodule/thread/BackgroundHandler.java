/*
 * Runs posted tasks on one shared background thread that starts when the class loads.
 */
package com.mm.android.direct.commonmodule.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    private static HandlerThread thread = new HandlerThread("handlerThread");
    private Handler handler;

    static {
        thread.start();
    }

    private BackgroundHandler() {
        if (thread.getLooper() != null) {
            handler = new android.os.Handler(thread.getLooper());
        } else {
            // Falls back to the calling thread's looper if the shared thread has none.
            handler = new android.os.Handler();
        }
    }

    /**
     * Each call makes a new Handler on the shared thread, so cancelAll removes only tasks posted
     * through that same instance.
     */
    public static BackgroundHandler getInstance() {
        return new BackgroundHandler();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
