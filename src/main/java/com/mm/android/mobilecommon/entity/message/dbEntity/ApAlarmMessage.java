package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.Message2;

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

    /** The range markers of the cached pages (MediaMessage level bits). */
    @DatabaseField(columnName = "level")
    private int level;

    /** The alarm type (MediaMessage display name). */
    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField(columnName = "tag")
    private String tag;

    /** Message2.ReadState ordinal, -1 when not known. */
    @DatabaseField(columnName = "read_state")
    private int readState = -1;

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
        row.level = message.getLevel();
        row.type = message.getDisplayName();
        row.tag = message.getTag();
        row.readState = message.getReadState() == null ? -1 : message.getReadState().ordinal();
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
        message.setLevel(level);
        message.setDisplayName(type);
        message.setTag(tag);
        if (readState >= 0) {
            message.setReadState(Message2.ReadState.values()[readState]);
        }
        message.setDeviceId(deviceId);
        message.setChannelId(channelId);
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

    public void setLevel(int level) {
        this.level = level;
    }

    public void setReadState(Message2.ReadState state) {
        this.readState = state.ordinal();
    }
}
