/*
 * Turns list results posted to a handler into page callbacks for a subclass. A message with what 1
 * carries a list in obj: any items go to onItems first, then isComplete chooses between onComplete
 * and onPageResult(false). A message with what 2 goes straight to onPageResult(true), and any
 * other what is ignored.
 */
package com.mm.android.messagemodule.handler;

import android.os.Message;

import java.util.List;

public abstract class ListMessageHandler<T> extends BaseMessageHandler {
    @Override
    public void onMessage(Message msg) {
        // After release cancels the handler, no callback runs for late messages.
        if (!isCancelled()) {
            switch (msg.what) {
                case 1:
                    List<T> list = (List<T>) msg.obj;
                    if (list == null || list.isEmpty()) {
                        if (isComplete()) {
                            onComplete();
                        } else {
                            onPageResult(false, msg);
                        }
                    } else {
                        onItems(list);
                        if (isComplete()) {
                            onComplete();
                        } else {
                            onPageResult(false, msg);
                        }
                    }
                    break;
                case 2:
                    onPageResult(true, msg);
                    break;
                default:
                    break;
            }

        }
    }


    public abstract void onComplete();

    public abstract void onPageResult(boolean silent, Message msg);

    public abstract boolean isComplete();

    public abstract void onItems(List<T> list);

}
