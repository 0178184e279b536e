/*
 * The single cache of accessory alarm messages. The base class does the queries, and this class
 * names the ApAlarmMessage table and turns a MediaMessage into a row. A null device or channel id
 * is stored as "", the same value the base queries use for null.
 */
package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;

/**
 * The alarm messages of accessories (alarm hub parts) cached in the account's database.
 */
public class ApAlarmMessageCache extends AlarmMessageCache<ApAlarmMessage> {

    /**
     * Volatile so that the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ApAlarmMessageCache instance;

    public static ApAlarmMessageCache getInstance() {
        if (instance == null) {
            synchronized (ApAlarmMessageCache.class) {
                if (instance == null) {
                    instance = new ApAlarmMessageCache();
                }
            }
        }
        return instance;
    }

    private ApAlarmMessageCache() {
    }

    @Override
    protected Class<ApAlarmMessage> rowClass() {
        return ApAlarmMessage.class;
    }

    @Override
    protected ApAlarmMessage toRow(MediaMessage message) {
        // Null ids are turned into "" before the row is built, so the rows match the base class's
        // queries.
        return ApAlarmMessage.from(message, nullToEmpty(message.getDeviceId()), nullToEmpty(message.getChannelId()));
    }
}
