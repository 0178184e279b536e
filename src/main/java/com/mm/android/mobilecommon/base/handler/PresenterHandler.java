/*
 * Handler base that forwards messages to onHandleMessage only while a weakly referenced MvpView is
 * still reachable and reports itself active. Holding the view weakly lets it be garbage-collected
 * while messages are still queued.
 */
package com.mm.android.mobilecommon.base.handler;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.mvp.MvpView;

import java.lang.ref.WeakReference;

public abstract class PresenterHandler<T extends MvpView> extends Handler {
    WeakReference<T> presenter;

    public PresenterHandler(WeakReference<T> presenter) {
        this.presenter = presenter;
    }

    /**
     * With this constructor presenter stays null, so no message is ever forwarded.
     */
    public PresenterHandler() {

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // only forward messages while the referenced view is still alive and active
        if (presenter != null && presenter.get() != null && presenter.get().isActive()) {
            onHandleMessage(msg);
        }
    }

    protected abstract void onHandleMessage(Message msg);
}
