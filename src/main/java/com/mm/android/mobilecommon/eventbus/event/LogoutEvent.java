package com.mm.android.mobilecommon.eventbus.event;


/**
 * Posted when the user logs out of the cloud account.
 */
public class LogoutEvent extends StringEvent {

    public LogoutEvent(String message) {
        super(message);
    }
}
