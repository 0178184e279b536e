package com.mm.android.mobilecommon.eventbus.event;


/**
 * Generic notification that device data changed; subscribers reload.
 */
public class EventMessage extends StringEvent {

    public EventMessage(String message) {
        super(message);
    }
}
