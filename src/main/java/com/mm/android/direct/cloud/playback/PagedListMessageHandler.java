/*
 * Turns cloud handler messages into paged list results for a subclass. A list message is checked
 * against the page size, so a full page and a shorter or empty page reach the subclass through
 * different callbacks. Messages that arrive after the handler is cancelled are dropped.
 */
package com.mm.android.direct.cloud.playback;

import android.os.Message;

import com.mm.android.direct.cloud.storage.CloudMessageHandlerBase;

import java.util.List;

public abstract class PagedListMessageHandler<T> extends CloudMessageHandlerBase {

    public PagedListMessageHandler() {
    }

    public abstract void onLoadResult(int ret);

    public abstract int getPageSize();

    public abstract void prepareData(List<T> data);

    public abstract void onDataReceived(List<T> data);

    @Override
    public void handleMessage(Message msg) {
        // A cancelled handler ignores all messages, so a finished or abandoned query no longer
        // calls back.
        if (isCancelled()) {
            return;
        }

        switch (msg.what) {
            case 1:
            case 3:
                // Messages 1 and 3 carry the list in msg.obj, cast unchecked to List<T>.
                List<T> bodys = (List<T>) msg.obj;
                if (bodys == null || bodys.isEmpty()) {
                    onLoadResult(-1);
                } else {
                    prepareData(bodys);
                    // Example with a page size of 20: 20 items reach onDataReceived, while 7 items
                    // go through prepareData and then end with onLoadResult(-1).
                    if (bodys != null && bodys.size() == getPageSize()) onDataReceived(bodys);
                    else onLoadResult(-1);

                }
                break;
            case 2:
                // Message 2 reports its result code in arg1.
                onLoadResult(msg.arg1);
                break;
            default:
                break;
        }

    }
}
