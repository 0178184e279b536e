/*
 * Converts a channel's latest DeviceMessage and its unread count into one ORMLite row and back.
 * from copies the message's fields and the given count into a new row. toMessage rebuilds a
 * DeviceMessage from the stored columns but leaves the uuid and the count on the row, where
 * getUuid and getUnreadCount read them. setUnreadCount changes a stored row's count without
 * rebuilding the row from a message.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;

/**
 * The latest message of each channel with its unread count, stored in the local cache table;
 * keyed by the channel's uuid and converted to and from {@link DeviceMessage}.
 */
@DatabaseTable(tableName = "channel_latest_message")
public class ChannelLatestMessage {

    /**
     * The ORMLite id column, so there is at most one row per channel uuid; from takes it from the
     * message's getUuid.
     */
    @DatabaseField(id = true, columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "message_id")
    private long messageId;

    @DatabaseField(columnName = "device_id")
    private String deviceId;

    @DatabaseField(columnName = "channel_id")
    private String channelId;

    @DatabaseField(columnName = "device_name")
    private String deviceName;

    @DatabaseField(columnName = "channel_name")
    private String channelName;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "time")
    private long time;

    @DatabaseField(columnName = "event_type")
    private int eventType;

    @DatabaseField(columnName = "source")
    private int source;

    /**
     * Kept apart from the message fields: toMessage does not carry it over, so callers read it
     * through getUnreadCount.
     */
    @DatabaseField(columnName = "unread_count")
    private int unreadCount;

    /**
     * ORMLite builds rows through this no-argument constructor before it fills the annotated
     * fields.
     */
    public ChannelLatestMessage() {
        // for ORMLite
    }

    public static ChannelLatestMessage from(DeviceMessage message, int unreadCount) {
        ChannelLatestMessage row = new ChannelLatestMessage();
        row.uuid = message.getUuid();
        row.messageId = message.getId();
        row.deviceId = message.getDeviceId();
        row.channelId = message.getChannelId();
        row.deviceName = message.getDeviceName();
        row.channelName = message.getChannelName();
        row.title = message.getTitle();
        row.time = message.getTime();
        row.eventType = message.getEventType();
        row.source = message.getSource();
        row.unreadCount = unreadCount;
        return row;
    }

    public DeviceMessage toMessage() {
        DeviceMessage message = new DeviceMessage();
        message.setId(messageId);
        message.setDeviceId(deviceId);
        message.setChannelId(channelId);
        message.setDeviceName(deviceName);
        message.setChannelName(channelName);
        message.setTitle(title);
        // The time read with getTime in from is restored here through setLocalTime.
        message.setLocalTime(time);
        message.setEventType(eventType);
        message.setSource(source);
        return message;
    }

    public String getUuid() {
        return uuid;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
