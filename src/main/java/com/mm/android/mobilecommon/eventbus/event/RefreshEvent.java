package com.mm.android.mobilecommon.eventbus.event;


/**
 * Asks list screens to reload their data; the message may name what changed.
 */
public class RefreshEvent extends StringEvent {

    public RefreshEvent(String message) {
        super(message);
    }
}
