/*
 * A string-typed EventBus event that carries a Bundle; post() sends this instance on the default
 * EventBus to subscribers of the event type.
 */
package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

import org.greenrobot.eventbus.EventBus;

public class BundleEvent extends StringEvent {
    private Bundle bundle;

    public BundleEvent(String type, Bundle bundle) {
        super(type);
        this.bundle = bundle;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
