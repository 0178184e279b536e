package com.mm.android.direct.door;

/**
 * EventBus event: the door station with this serial number stopped calling (the call was
 * answered elsewhere or hung up), so a ringing call page for it should close.
 */
public class IgnoreInviteEvent {

    private final String deviceSN;

    public IgnoreInviteEvent(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceSN() {
        return deviceSN;
    }
}
