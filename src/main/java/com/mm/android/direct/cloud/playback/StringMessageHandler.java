/*
 * Passes the String carried by message 1 to onStringReceived, unless the handler was cancelled
 * first; other messages are ignored.
 */
package com.mm.android.direct.cloud.playback;

import android.os.Message;

import com.mm.android.direct.cloud.storage.CloudMessageHandlerBase;

public abstract class StringMessageHandler extends CloudMessageHandlerBase {

    public StringMessageHandler() {
    }

    public abstract void onStringReceived(String str);

    @Override
    public void handleMessage(Message msg) {

        if (isCancelled()) {
            return;
        }

        switch (msg.what) {
            case 1:
                String layerStr = (String) msg.obj;
                onStringReceived(layerStr);
                break;
            default:
                break;
        }
    }

}
