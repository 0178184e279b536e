package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * Base of the module events that pages subscribe to as one type; the message names the event.
 */
public class BaseEvent extends StringEvent {

    public BaseEvent(String message) {
        super(message);
    }

    /**
     * A named event with optional numbers, bundle and payload (same as the payload DataEvent).
     */
    public static class DataEvent extends com.mm.android.mobilecommon.eventbus.event.payload.DataEvent {

        public DataEvent(String msg) {
            super(msg);
        }

        public DataEvent(String msg, int arg1, int arg2) {
            super(msg, arg1, arg2);
        }

        public DataEvent(String msg, Bundle bundle) {
            super(msg, bundle);
        }

        public DataEvent(String msg, Object payload) {
            super(msg, payload);
        }
    }
}
