package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

/**
 * Posted by the account pages when the user logs out.
 */
public class LogoutEvent extends StringEvent {

    public LogoutEvent(String message) {
        super(message);
    }
}
