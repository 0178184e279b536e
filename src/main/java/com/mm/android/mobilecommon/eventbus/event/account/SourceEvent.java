package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

/**
 * Login state change: message "0" asks the main page to log in again.
 */
public class SourceEvent extends StringEvent {

    public SourceEvent(String message) {
        super(message);
    }
}
