// Stand-in for the vendor's dhplaycomponent player (not served by any registry): how a cloud (RTSP) camera
// names its stream: device serial, channel, stream type and, for playback, the time span.
package com.android.dahua.dhplaycomponent.common;

public class RtspExtInfo {
    private String deviceSN;
    private int channelId;
    private int streamType;
    private boolean forceMts;
    private boolean opt;
    private boolean useRep;
    private int beginTime;
    private int endTime;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isForceMts() {
        return forceMts;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public boolean isOpt() {
        return opt;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }

    public boolean isUseRep() {
        return useRep;
    }

    public void setUseRep(boolean useRep) {
        this.useRep = useRep;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
