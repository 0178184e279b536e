/*
 * A string-typed EventBus event carrying an Intent, left null by the one-argument constructor;
 * post() sends it on the default EventBus.
 */
package com.mm.android.direct.commonmodule.event;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

import org.greenrobot.eventbus.EventBus;

public class IntentEvent extends StringEvent{
    private Intent intent;

    public IntentEvent(String type) {
        super(type);
    }

    public IntentEvent(String type, Intent intent) {
        super(type);
        this.intent = intent;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
