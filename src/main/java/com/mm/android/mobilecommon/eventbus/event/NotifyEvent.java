package com.mm.android.mobilecommon.eventbus.event;


/**
 * A notification for the live preview page; the message names it.
 */
public class NotifyEvent extends StringEvent {

    public NotifyEvent(String message) {
        super(message);
    }
}
