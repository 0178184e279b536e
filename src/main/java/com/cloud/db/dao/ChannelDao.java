package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.ChannelEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the ORMLite DAO for ChannelEntity in the account's database named by dbName, in the form
 * of DeviceDao: a new instance per call, and every query that fails reads as empty (null for a
 * single channel) after the trace is printed.
 */
public class ChannelDao {

    private Dao<ChannelEntity, Integer> channelDao;

    public ChannelDao(Context context, String name) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context, name);
        try {
            channelDao = helper.getDao(ChannelEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static ChannelDao getInstance(Context context, String name) {
        return new ChannelDao(context, name);
    }

    public synchronized void add(ChannelEntity channelEntity) {
        try {
            channelDao.create(channelEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void addAll(List<ChannelEntity> channelEntities) {
        for (ChannelEntity entity : channelEntities) {
            add(entity);
        }
    }

    public synchronized void update(ChannelEntity channelEntity) {
        try {
            channelDao.update(channelEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The channels of the device with serial sn, in channel-number order. */
    public synchronized List<ChannelEntity> getChannelListBySN(String sn) {
        try {
            return channelDao.queryBuilder().orderBy(ChannelEntity.COL_NUM, true)
                    .where().eq(ChannelEntity.COL_DSN, sn).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Channel num of the device with serial sn, or null. */
    public synchronized ChannelEntity getChannelBySNAndNum(String sn, int num) {
        try {
            return channelDao.queryBuilder().where().eq(ChannelEntity.COL_DSN, sn)
                    .and().eq(ChannelEntity.COL_NUM, num).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized ChannelEntity getChannelEntityById(int id) {
        try {
            return channelDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized List<ChannelEntity> getAllChannelList() {
        try {
            return channelDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Stores which alarm abilities (e.g. "motionDetect") are switched on for channel num of the
     * device with serial sn, as the channel's alarm types. An empty list stores "[]" (no alarm
     * subscribed). A channel that is not stored is left alone.
     */
    public synchronized void updateChannelAlarm(String sn, int num, List<String> alarmTypes) {
        ChannelEntity channel = getChannelBySNAndNum(sn, num);
        if (channel == null) {
            return;
        }
        if (alarmTypes == null || alarmTypes.isEmpty()) {
            channel.setAlarmTypes(new ArrayList<String>());
            channel.setAlarmTypesString("[]");
        } else {
            channel.setAlarmTypes(new ArrayList<String>(alarmTypes));
        }
        update(channel);
    }

    /** Removes every channel of the device with serial sn. */
    public synchronized void deleteBySn(String sn) {
        try {
            channelDao.delete(channelDao.queryForEq(ChannelEntity.COL_DSN, sn));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteAll() {
        try {
            channelDao.delete(channelDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
