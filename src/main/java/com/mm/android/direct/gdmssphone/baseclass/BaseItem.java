package com.mm.android.direct.gdmssphone.baseclass;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

/**
 * A named item that is also posted on the EventBus as an event: the name is the event's message
 * (e.g. "Connect", "DisConnect", "checkShare").
 */
public class BaseItem extends StringEvent {

    public BaseItem(String resName) {
        super(resName);
    }

    public String getResName() {
        return getMessage();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getMessage() + "]";
    }
}
