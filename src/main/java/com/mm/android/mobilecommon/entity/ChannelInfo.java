package com.mm.android.mobilecommon.entity;

/**
 * A channel of a device as the message pages need it: its name, its uuid (the id live preview
 * opens) and its place on the device.
 */
public class ChannelInfo extends BaseEntity {

    private String name;

    private String uuid;

    private String deviceId;

    private int index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
