package com.mm.android.mobilecommon.eventbus.event;


/**
 * Posted when the cloud session is no longer valid (logged in elsewhere or expired).
 */
public class LoginExpiredEvent extends StringEvent {

    public LoginExpiredEvent(String message) {
        super(message);
    }
}
