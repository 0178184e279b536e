package com.mm.android.messagemodule.dao;

import com.cloud.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The latest alarm message of each channel or accessory with its unread count, cached in the
 * account's database (one row per uuid "deviceId$channelId$source"). A device id given where a
 * uuid is expected stands for every channel of that device.
 */
public class ChannelLatestMessageCache {

    private static volatile ChannelLatestMessageCache instance;

    private Dao<ChannelLatestMessage, String> dao;

    public static ChannelLatestMessageCache getInstance() {
        if (instance == null) {
            synchronized (ChannelLatestMessageCache.class) {
                if (instance == null) {
                    instance = new ChannelLatestMessageCache();
                }
            }
        }
        return instance;
    }

    private ChannelLatestMessageCache() {
    }

    private synchronized Dao<ChannelLatestMessage, String> dao() throws SQLException {
        if (dao == null) {
            DatabaseHelper helper = DatabaseHelper.getHelper(ProviderFactory.getAppProvider().getAppContext(),
                    ProviderFactory.getApiAccountCustomProvider().getUsername(3));
            dao = helper.getDao(ChannelLatestMessage.class);
        }
        return dao;
    }

    public void deleteByUuid(String sn) {
        try {
            List<ChannelLatestMessage> rows = matching(sn);
            if (!rows.isEmpty()) {
                dao().delete(rows);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateUnreadCount(String sn, int count) {
        try {
            for (ChannelLatestMessage row : matching(sn)) {
                row.setUnreadCount(count);
                dao().update(row);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearUnreadCount(String sn) {
        updateUnreadCount(sn, 0);
    }

    /** Stores the messages as the latest of their channels, each keeping its unread count. */
    public void saveAll(List<DeviceMessage> messages) {
        if (messages == null) {
            return;
        }
        try {
            for (DeviceMessage message : messages) {
                dao().createOrUpdate(ChannelLatestMessage.from(message, message.getUnreadCount()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearInstance() {
        clearLatest();
    }

    public void clearLatest() {
        try {
            dao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Emits the cached latest messages, newest first, or completes without emitting when none. */
    public Observable<List<DeviceMessage>> loadLatest() {
        return Observable.create(new Observable.OnSubscribe<List<DeviceMessage>>() {
            @Override
            public void call(Subscriber<? super List<DeviceMessage>> subscriber) {
                List<DeviceMessage> messages = new ArrayList<>();
                try {
                    for (ChannelLatestMessage row : dao().queryForAll()) {
                        DeviceMessage message = row.toMessage();
                        message.setUnreadCount(row.getUnreadCount());
                        messages.add(message);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Collections.sort(messages, new Comparator<DeviceMessage>() {
                    @Override
                    public int compare(DeviceMessage o1, DeviceMessage o2) {
                        return Long.valueOf(o2.getTime()).compareTo(o1.getTime());
                    }
                });
                if (!messages.isEmpty()) {
                    subscriber.onNext(messages);
                }
                subscriber.onCompleted();
            }
        });
    }

    private List<ChannelLatestMessage> matching(String sn) throws SQLException {
        List<ChannelLatestMessage> rows = new ArrayList<>();
        if (sn == null) {
            return rows;
        }
        for (ChannelLatestMessage row : dao().queryForAll()) {
            if (sn.equals(row.getUuid()) || sn.equals(row.getUuid().split("\\$")[0])) {
                rows.add(row);
            }
        }
        return rows;
    }
}
