package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.message.MediaMessage;

/**
 * An alarm message of an accessory (AP) device, stored in the local message cache table.
 * The columns are those of {@link AlarmMessageRow}.
 */
@DatabaseTable(tableName = "ap_alarm_message")
public class ApAlarmMessage extends AlarmMessageRow {

    public ApAlarmMessage() {
        // for ORMLite
    }

    /** A row for the message of the given device channel. */
    public static ApAlarmMessage from(MediaMessage message, String deviceId, String channelId) {
        ApAlarmMessage row = new ApAlarmMessage();
        row.fill(message, deviceId, channelId);
        return row;
    }
}
