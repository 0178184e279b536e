package com.mm.android.mobilecommon.eventbus.event;


/**
 * Posted when local data was reset, so pages showing it start over.
 */
public class LocalResetEvent extends StringEvent {

    public LocalResetEvent(String message) {
        super(message);
    }
}
