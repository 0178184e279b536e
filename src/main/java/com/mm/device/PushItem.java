/*
 * Holds one push entry: the ids of the entry, its channel and its device, a type string, a uid, a
 * period and a pushType, with getters, setters and a toString.
 */
package com.mm.device;

public class PushItem {
    private int id;
    private int channelId;
    private int deviceId;
    private String type;
    private String uid;
    /**
     * Stored as given; no unit or range is checked.
     */
    private long period;
    private int pushType;


    public PushItem() {
        super();
    }

    /**
     * Sets every field except id, which stays 0 until setId is called.
     */
    public PushItem(int channelId, int deviceId, String uid, String type, int pushType, long period) {
        super();
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.uid = uid;
        this.type = type;
        this.pushType = pushType;
        this.period = period;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getPushType() {
        return pushType;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getUid() {
        return this.uid;
    }

    public long getPeriod() {
        return period;
    }

    @Override
    public String toString() {
        // Lists all seven fields, id included, in declaration order.
        return "PushItem [id=" + id + ", channelId=" + channelId + ", deviceId="
                + deviceId + ", type=" + type + ", uid=" + uid + ", period=" + period + ", pushType=" + pushType + "]";
    }

}
