package com.mm.android.mobilecommon.entity.message;

/**
 * A message of a device linked to an alarm (e.g. a camera that recorded when a sensor fired):
 * the media fields plus the linked device's serial, channel and name.
 */
public class LinkageMessageInfo extends MediaMessage {

    private String deviceSnCode;

    private String channelId;

    private String name;

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
