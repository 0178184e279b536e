package com.mm.android.direct.door.eventmassage;

import java.io.Serializable;

/**
 * One stored door station push ("door_pushMessages" preferences, written by DoorPushHandler).
 * eventType is "call" for a call, otherwise the alarm text shown as the row label.
 */
public class DoorMessage implements Serializable {

    /** The preference key of the entry. */
    public String id;
    public String eventType;
    public int deviceId;
    public String deviceName;
    public String callId;
    public String time;
    public boolean read;
}
