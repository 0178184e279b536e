/*
 * Turns list-loading messages into page callbacks, and ignores every message once the callback is
 * cancelled.
 */
package com.mm.android.playmodule.handler;

import android.os.Message;

import com.mm.android.usermodule.callback.ResultCallback;

import java.util.List;

public abstract class ListMessageHandler<T> extends ResultCallback {
    @Override
    public void onMessage(Message msg) {
        if (!this.isCancelled()) {
            switch (msg.what) {
                // Codes 1 and 3 carry a List in obj; a null or empty list ends loading with state
                // -1.
                case 1:
                case 3:
                    List<T> items = (List<T>) msg.obj;
                    if (items == null || items.isEmpty()) {
                        onLoadState(-1);
                    } else {
                        prepareList(items);
                        // A list of any size other than getPageSize goes only to prepareList and
                        // is then reported as state -1, so onPageLoaded sees full pages only; 7
                        // items with a page size of 20 never reach it.
                        if (items.size() != getPageSize()) {
                            onLoadState(-1);
                        } else {
                            onPageLoaded(items);
                        }
                    }
                    break;
                // Code 2 reports the state held in arg1; any other code is ignored.
                case 2:
                    onLoadState(msg.arg1);
                    break;

            }
        }
    }

    public abstract void onPageLoaded(List<T> items);

    public abstract void onLoadState(int state);

    public abstract int getPageSize();

    public abstract void prepareList(List<T> items);
}
