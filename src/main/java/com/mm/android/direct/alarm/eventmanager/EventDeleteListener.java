package com.mm.android.direct.alarm.eventmanager;

/**
 * Answer of the event delete dialog: onDelete removes the long-pressed event, onCancel leaves it.
 */
public interface EventDeleteListener {

    void onCancel();

    void onDelete();
}
