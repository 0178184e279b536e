package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted when cached cloud records were removed, so record lists reload.
 */
public class CloudCacheEvent extends StringEvent {

    public CloudCacheEvent(String message) {
        super(message);
    }
}
