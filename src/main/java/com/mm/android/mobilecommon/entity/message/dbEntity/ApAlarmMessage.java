package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.message.MediaMessage;

/**
 * An alarm message of an accessory (AP) device, stored in the local message cache table.
 * Rows are keyed by the cloud message id and converted to and from {@link MediaMessage}.
 */
@DatabaseTable(tableName = "ap_alarm_message")
public class ApAlarmMessage {

    @DatabaseField(id = true, columnName = "id")
    private long id;

    @DatabaseField(columnName = "device_id", index = true)
    private String deviceId;

    @DatabaseField(columnName = "channel_id")
    private String channelId;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "summary")
    private String summary;

    @DatabaseField(columnName = "time")
    private long time;

    @DatabaseField(columnName = "media_url")
    private String mediaUrl;

    @DatabaseField(columnName = "thumbnail_url")
    private String thumbnailUrl;

    @DatabaseField(columnName = "cover_url")
    private String coverUrl;

    @DatabaseField(columnName = "is_read")
    private boolean read;

    public ApAlarmMessage() {
        // for ORMLite
    }

    /** A row for the message of the given device channel. */
    public static ApAlarmMessage from(MediaMessage message, String deviceId, String channelId) {
        ApAlarmMessage row = new ApAlarmMessage();
        row.id = message.getId();
        row.deviceId = deviceId;
        row.channelId = channelId;
        row.title = message.getTitle();
        row.summary = message.getSummary();
        row.time = message.getTime();
        row.mediaUrl = message.getMediaUrl();
        row.thumbnailUrl = message.getThumbnailUrl();
        row.coverUrl = message.getCoverUrl();
        row.read = message.isRead();
        return row;
    }

    public MediaMessage toMessage() {
        MediaMessage message = new MediaMessage();
        message.setId(id);
        message.setTitle(title);
        message.setSummary(summary);
        message.setLocalTime(time);
        message.setMediaUrl(mediaUrl);
        message.setThumbnailUrl(thumbnailUrl);
        message.setCoverUrl(coverUrl);
        message.setRead(read);
        return message;
    }

    public long getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
