package com.mm.android.direct.gdmssphone.baseclass;

import android.os.Bundle;

/**
 * An event that carries a Bundle and a name, posted on the EventBus (e.g. "upgradeComplete").
 */
public class BundleWrapper {
    private final Bundle bundle;
    private String eventName;

    public BundleWrapper(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
