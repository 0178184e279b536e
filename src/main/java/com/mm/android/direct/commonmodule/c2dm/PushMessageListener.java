package com.mm.android.direct.commonmodule.c2dm;

import android.os.Message;

/**
 * A page that follows incoming pushes through PushMessageDispatcher.
 */
public interface PushMessageListener {

    /** A push message handed on as it arrived. */
    void onMessageReceived(Message message);

    /** The stored push messages changed (one added, read or removed). */
    void onPushChanged();
}
