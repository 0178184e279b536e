package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.message.MediaMessage;

/**
 * An alarm message of a camera channel, stored in the local message cache table.
 * The columns are those of {@link AlarmMessageRow}.
 */
@DatabaseTable(tableName = "channel_alarm_message")
public class ChannelAlarmMessage extends AlarmMessageRow {

    public ChannelAlarmMessage() {
        // for ORMLite
    }

    /** A row for the message of the given device channel. */
    public static ChannelAlarmMessage from(MediaMessage message, String deviceId, String channelId) {
        ChannelAlarmMessage row = new ChannelAlarmMessage();
        row.fill(message, deviceId, channelId);
        return row;
    }
}
