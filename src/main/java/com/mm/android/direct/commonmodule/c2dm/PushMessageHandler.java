/*
 * Base for push handlers. onMessage runs a fixed order in which parseMessage must fill the shared
 * message field first, because trimEvents, buildPayload and showNotification all work from it.
 * Special alarm types are checked between parsing and notifying.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.door.IgnoreInviteEvent;
import com.mm.android.direct.gdmssphone.MyApplication;

import org.greenrobot.eventbus.EventBus;

public abstract class PushMessageHandler {
    protected abstract PushMessage parseMessage(String msg);

    protected abstract void trimEvents(Context context);

    protected abstract void showNotification(Context context, String msg);

    protected PushListener listener = null;

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

    protected abstract String buildPayload(Context context);

    protected PushMessage message = new PushMessage();

    public void onMessage(Context context, String msg) {
        message = parseMessage(msg);
        // An invalid parse or a consumed special type skips trimming and notifying; the payload is
        // built first so showNotification can put it in the notification's intent.
        if (message.valid && !handleSpecialType(context)) {
            trimEvents(context);
            showNotification(context, buildPayload(context));
        }
    }

    // Returns true when the message was consumed and needs no notification.
    private boolean handleSpecialType(Context context) {
        boolean result = false;
        LogHelper.i("nxw_type",message.alarmType,null);
        // 'CallNoAnswered' updates both device state maps for its serial but still goes on to
        // notify; only 'IgnoreInvite' returns true.
        if(message.alarmType.equals("CallNoAnswered")){
            MyApplication.getInstance().getDeviceStateTable().put(message.deviceSN,false);
            MyApplication.getInstance().getDeviceStateMap().put(message.deviceSN,true);
        }
        if (message.alarmType.equals("IgnoreInvite")) {
            MyApplication.getInstance().getDeviceStateMap().put(message.deviceSN,false);
            EventBus.getDefault().post(new IgnoreInviteEvent(message.deviceSN));
            result = true;
        }

        return result;
    }
}
