/*
 * Alarm message tied to one device channel, holding ids, names, event data, pictures, a handled
 * flag, detail, thumbnail, token, alarm id, unread count and a source kind. getUuid joins device
 * id, channel id and source into one key. Several getters are second names over the same fields,
 * so writing through one setter changes what two getters return: channelName backs getAlarmType,
 * eventTime backs getDeviceCategory, and source backs getSourceType.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class DeviceMessage extends Message2 {
    private String deviceId;
    private String channelId;
    private String channelName;
    private String deviceName;
    private String eventTime;
    private int eventType;
    /**
     * Starts as an empty list, but setPictures stores whatever it is given, null included, and
     * this class has no getter for it.
     */
    private List<String> pictures = new ArrayList<>();
    private boolean handled;
    private String detail;
    private String thumbnailUrl;
    private String token;
    private long alarmId;
    private int unreadCount;
    /**
     * Stored as a MessageSource ordinal (Channel 0, Ap 1, BoxChild 2), defaulting to Channel.
     * Reordering that enum changes the meaning of every stored value.
     */
    private int source = MessageSource.Channel.ordinal();

    /**
     * For deviceId "D1", channelId "0" and source Channel the result is "D1$0$0", and null ids
     * print as "null". Messages from the same channel and source share a uuid whatever their alarm
     * id.
     */
    @Override
    public String getUuid() {
        return deviceId + "$" + channelId + "$" + source;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getEventType() {
        return eventType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getEventTime() {
        return eventTime;
    }

    public int getSource() {
        return source;
    }

    public String getDetail() {
        return detail;
    }

    public enum MessageSource {
        Channel, Ap, BoxChild;
    }

    /** The alarm type, kept in the channel name by the converter. */
    public String getAlarmType() {
        // Same field as getChannelName, so a value written by setChannelName comes back here too.
        return channelName;
    }

    /** The kind of accessory (its AP type, kept in the event time); null for camera channels. */
    public String getDeviceCategory() {
        // Reads eventTime, the same field getEventTime returns, so setEventTime changes both.
        return eventTime;
    }

    /**
     * Same value as getSource: the stored MessageSource ordinal.
     */
    public int getSourceType() {
        return source;
    }

    public String getThumbUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
