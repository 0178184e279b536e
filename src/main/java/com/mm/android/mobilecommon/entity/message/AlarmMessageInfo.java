package com.mm.android.mobilecommon.entity.message;

/**
 * An alarm message of a device channel, as passed between the message pages and playback: the
 * media fields plus the device serial, channel and alarm id that identify it on the cloud.
 */
public class AlarmMessageInfo extends MediaMessage {

    private String deviceSnCode;

    private String channelId;

    private long alarmId;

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

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }
}
