package com.mm.android.direct.commonmodule.c2dm;

/**
 * Told by a push handler (AlarmBoxDataCenter, DoorPushHandler) when a push it received has been
 * stored and shown, so a page listing those messages can reload them.
 */
public interface PushListener {

    /** The stored messages changed. */
    void onDataChanged();

    /** A push was stored and shown in the page's own list. */
    default void onMessageShown() {
        onDataChanged();
    }

    /** A push was stored and shown as a notification. */
    default void onNotificationShown() {
        onDataChanged();
    }

    /** A CCTV alarm push was stored and notified. */
    default void onNotified() {
        onDataChanged();
    }
}
