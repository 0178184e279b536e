/*
 * The single cache of camera-channel alarm messages. The base class does all the queries, and this
 * class names the ChannelAlarmMessage table and builds rows. A null device or channel id is stored
 * as "", so the rows match the base class's lookups.
 */
package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;

/**
 * The alarm messages of camera channels cached in the account's database.
 */
public class ChannelAlarmMessageCache extends AlarmMessageCache<ChannelAlarmMessage> {

    /**
     * Volatile so that the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ChannelAlarmMessageCache instance;

    public static ChannelAlarmMessageCache getInstance() {
        if (instance == null) {
            synchronized (ChannelAlarmMessageCache.class) {
                if (instance == null) {
                    instance = new ChannelAlarmMessageCache();
                }
            }
        }
        return instance;
    }

    private ChannelAlarmMessageCache() {
    }

    @Override
    protected Class<ChannelAlarmMessage> rowClass() {
        return ChannelAlarmMessage.class;
    }

    @Override
    protected ChannelAlarmMessage toRow(MediaMessage message) {
        // Null ids are turned into "" before the row is built, so the rows match the base class's
        // queries.
        return ChannelAlarmMessage.from(message, nullToEmpty(message.getDeviceId()), nullToEmpty(message.getChannelId()));
    }
}
