package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.Message2;

/**
 * The columns of a cached alarm message, shared by the tables of camera channel alarms
 * ({@link ChannelAlarmMessage}) and accessory alarms ({@link ApAlarmMessage}). Not a table itself:
 * ORMLite reads the fields declared here for each subclass table.
 * Rows are keyed by the cloud message id and converted to and from {@link MediaMessage}.
 */
public abstract class AlarmMessageRow {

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

    /** Fills this row from the message of the given device channel. */
    protected void fill(MediaMessage message, String deviceId, String channelId) {
        this.id = message.getId();
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.title = message.getTitle();
        this.summary = message.getSummary();
        this.time = message.getTime();
        this.mediaUrl = message.getMediaUrl();
        this.thumbnailUrl = message.getThumbnailUrl();
        this.coverUrl = message.getCoverUrl();
        this.read = message.isRead();
        this.level = message.getLevel();
        this.type = message.getDisplayName();
        this.tag = message.getTag();
        this.readState = message.getReadState() == null ? -1 : message.getReadState().ordinal();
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
