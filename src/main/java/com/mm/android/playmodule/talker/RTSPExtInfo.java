package com.mm.android.playmodule.talker;

/**
 * What an RTSP talk addresses: device serial, channel (0 = whole device), talk target ("device" or
 * "channel"), talk type and stream subtype, and whether the media transfer server is forced.
 */
public class RTSPExtInfo {

    private int channelId;
    private boolean forceMts;
    private String deviceSN;
    private String deviceType;
    private int subtype;
    private String talkType;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isForceMts() {
        return forceMts;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getTalkType() {
        return talkType;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }
}
