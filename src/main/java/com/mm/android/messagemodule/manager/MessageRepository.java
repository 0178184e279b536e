/*
 * Joins two tiers of message storage behind one singleton. Alarm messages live in an in-memory
 * list (remoteDao, guarded by remoteLock) and in one of two caches, chosen by type: the Ap cache
 * for MessageSource.Ap's ordinal and the channel cache for any other value. The latest message per
 * channel lives in another in-memory list (localDao, guarded by localLock) and in
 * ChannelLatestMessageCache. Write methods update both tiers. Read methods try the memory list
 * first and fall back to the cache when it is empty.
 */
package com.mm.android.messagemodule.manager;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.dao.AlarmMessageMemoryList;
import com.mm.android.messagemodule.dao.ApAlarmMessageCache;
import com.mm.android.messagemodule.dao.ChannelAlarmMessageCache;
import com.mm.android.messagemodule.dao.ChannelLatestMemoryList;
import com.mm.android.messagemodule.dao.ChannelLatestMessageCache;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.DeviceMessage.MessageSource;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.store.DataStore;
import com.mm.android.mobilecommon.store.ListDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MessageRepository {
    private static volatile MessageRepository instance;

    public static MessageRepository getInstance() {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null) {
                    instance = new MessageRepository();
                }
            }
        }
        return instance;
    }

    private MessageRepository() {
    }

    /**
     * Any type other than Ap's ordinal, including unknown values, reads from the channel alarm
     * cache.
     */
    public MediaMessage getMessageById(int type, long id) {
        if (MessageSource.Ap.ordinal() == type) {
            return ApAlarmMessageCache.getInstance().findById(id);
        } else {
            return ChannelAlarmMessageCache.getInstance().findById(id);
        }
    }

    /**
     * Sorts in place, newest first, because d2 is compared to d1: times 100, 300 and 200 come back
     * as 300, 200, 100.
     */
    public List<MediaMessage> getCachedMessages(boolean sort) {
        synchronized (remoteLock) {
            List<MediaMessage> cachedList = ((ListDataStore) remoteDao).getList();
            if (sort) {
                Collections.sort(cachedList, new Comparator<MediaMessage>() {
                    @Override
                    public int compare(MediaMessage o1, MediaMessage o2) {
                        Long d1 = o1.getTime();
                        Long d2 = o2.getTime();
                        return d2.compareTo(d1);
                    }
                });
            }
            return cachedList;
        }
    }

    /**
     * localLock guards localDao and remoteLock guards remoteDao; the casts below assume these
     * concrete store types.
     */
    private Object localLock = new Object();
    private final Object remoteLock = new Object();
    private DataStore localDao = new ChannelLatestMemoryList();
    private DataStore remoteDao = new AlarmMessageMemoryList();

    /**
     * With the filter on, messages whose uuid is no longer a known child device are removed from
     * the list before sorting.
     */
    public List<DeviceMessage> getChannelMessages(boolean sort, boolean firter) {
        synchronized (localLock) {
            List<DeviceMessage> messages = ((ListDataStore) localDao).getList();
            if (firter) {
                List<DeviceMessage> remove = new ArrayList<>();
                for (DeviceMessage dm : messages) {
                    if (!ProviderFactory.getDeviceCacheProvider().isChildExist(dm.getUuid())) {
                        remove.add(dm);
                    }
                }
                // The removals are collected in the loop and applied afterwards, because removing
                // while the for-each runs would throw ConcurrentModificationException.
                messages.removeAll(remove);
            }
            if (sort) {
                Collections.sort(messages, new Comparator<DeviceMessage>() {
                    @Override
                    public int compare(DeviceMessage o1, DeviceMessage o2) {
                        Long d1 = o1.getTime();
                        Long d2 = o2.getTime();
                        return d2.compareTo(d1);
                    }
                });
            }
            return messages;
        }
    }

    /**
     * Serves the cached alarm list when it has entries, and otherwise queries the cache chosen by
     * type for the given device, channel and time range.
     */
    public Observable<List<MediaMessage>> queryMessages(final int type, final String deviceSerialId, final String channelSerialId, final String begTime, final String endTime) {
        Observable<List<MediaMessage>> result = Observable.create(new Observable.OnSubscribe<List<MediaMessage>>() {
                    @Override
                    public void call(Subscriber<? super List<MediaMessage>> subscriber) {
                        if (MessageSource.Ap.ordinal() == type) {
                            subscriber.onNext(ApAlarmMessageCache.getInstance().queryMessages(deviceSerialId, channelSerialId, begTime, endTime));
                        } else {
                            subscriber.onNext(ChannelAlarmMessageCache.getInstance().queryMessages(deviceSerialId, channelSerialId, begTime, endTime));
                        }
                    }
                }
        );
        Observable<List<MediaMessage>> cache = Observable.create(new Observable.OnSubscribe<List<MediaMessage>>() {
            @Override
            public void call(Subscriber<? super List<MediaMessage>> subscriber) {
                List<MediaMessage> cm = getCachedMessages(true);
                // Completing without an item is what lets concat move on to the cache query.
                if (cm.size() != 0) {
                    subscriber.onNext(cm);
                } else {
                    subscriber.onCompleted();
                }
            }
        });
        // concat subscribes to the memory list first; first() takes its list and stops, so the
        // cache query runs only when the memory list is empty.
        return Observable.concat(cache, result).first();
    }

    /**
     * The memory list is updated under the lock before the flag is matched in the cache for the
     * type.
     */
    public void updateMessageStatus(int type, long id, int flag) {
        synchronized (remoteLock) {
            ((AlarmMessageMemoryList) remoteDao).updateFlagById(id, flag);

        }
        if (MessageSource.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().matchesIdAndFlag(id, flag);
        } else {
            ChannelAlarmMessageCache.getInstance().matchesIdAndFlag(id, flag);
        }
    }

    /**
     * The same batch goes into the memory list and into the alarm cache for the type.
     */
    public void saveMessages(int type, List<MediaMessage> messages) {
        synchronized (remoteLock) {
            ((AlarmMessageMemoryList) remoteDao).putEntries(messages);
        }
        if (MessageSource.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().saveEntities(messages);
        } else {
            ChannelAlarmMessageCache.getInstance().saveEntities(messages);
        }
    }

    public void saveChannel(DeviceMessage message) {
        // The message is stored as the channel's latest in the cache, then put in the memory list.
        ChannelLatestMessageCache.getInstance().saveAll(Collections.singletonList(message));
        synchronized (localLock) {
            ((ChannelLatestMemoryList) localDao).addEntry(message);
        }
    }

    public void deleteChannel(String sn) {
        ChannelLatestMessageCache.getInstance().deleteByUuid(sn);
        synchronized (localLock) {
            ((ChannelLatestMemoryList) localDao).removeByUuid(sn);
        }
    }

    /**
     * The memory list works out the new unread total from the given count, and that total, not the
     * raw count, is written to the cache.
     */
    public void updateChannelCount(String sn, int count) {
        int dbCount;
        synchronized (localLock) {
            dbCount = ((ChannelLatestMemoryList) localDao).bumpUnreadCount(sn, count);
        }
        ChannelLatestMessageCache.getInstance().updateUnreadCount(sn, dbCount);
    }


    public void saveChannels(List<DeviceMessage> messages) {
        synchronized (localLock) {
            localDao.saveAll(messages);
        }

        ChannelLatestMessageCache.getInstance().saveAll(messages);
    }

    public boolean existsMessage(int type, String deviceSn, String channelSn) {

        if (MessageSource.Ap.ordinal() == type) {
            return ApAlarmMessageCache.getInstance().existsByKeys(deviceSn, channelSn);
        } else {
            return ChannelAlarmMessageCache.getInstance().existsByKeys(deviceSn, channelSn);
        }
    }

    public List<MediaMessage> queryMessageList(int type, String deviceSn, String channelSn, String createTime, String limit) {
        if (MessageSource.Ap.ordinal() == type) {
            return ApAlarmMessageCache.getInstance().queryMessages(deviceSn, channelSn, createTime, limit);
        } else {
            return ChannelAlarmMessageCache.getInstance().queryMessages(deviceSn, channelSn, createTime, limit);
        }
    }

    /**
     * Clears only the three caches; the in-memory lists keep their entries until clearRemoteCache
     * or clearLocal is called.
     */
    public void clearAll() {
        ChannelLatestMessageCache.getInstance().clearInstance();
        ApAlarmMessageCache.getInstance().clearInstance();
        ChannelAlarmMessageCache.getInstance().clearInstance();
    }

    /**
     * The memory list only marks these ids as read, while the cache for the type deletes them.
     */
    public void deleteMessagesByIds(int type, List<Long> ids) {
        synchronized (remoteLock) {
            ((AlarmMessageMemoryList) remoteDao).markReadByIds(ids);
        }
        if (MessageSource.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().deleteByIds(ids);
        } else {
            ChannelAlarmMessageCache.getInstance().deleteByIds(ids);
        }
    }

    /**
     * Resets the channel's unread count in both tiers without deleting the channel entry.
     */
    public void removeChannel(String sn) {
        ChannelLatestMessageCache.getInstance().clearUnreadCount(sn);
        synchronized (localLock) {
            ((ChannelLatestMemoryList) localDao).resetUnreadCount(sn);
        }
    }


    /**
     * Clears before putting under separate lock holds, so another thread may briefly see an empty
     * list between the two steps.
     */
    public void refreshCache(List<MediaMessage> list) {
        clearRemoteCache();
        synchronized (remoteLock) {
            ((AlarmMessageMemoryList) remoteDao).putEntries(list);
        }
    }

    /**
     * The memory list is always cleared; the cache's latest entries are cleared only when local is
     * true.
     */
    public void clearLocal(boolean local) {
        if (local) {
            ChannelLatestMessageCache.getInstance().clearLatest();
        }
        synchronized (localLock) {
            localDao.clear();
        }
    }

    public MediaMessage findOneMessage(int type, String deviceSN, String channelSN, String deviceTime, String deviceid) {
        if (MessageSource.Ap.ordinal() == type) {
            return ApAlarmMessageCache.getInstance().findOne(deviceSN, channelSN, deviceTime, deviceid);
        } else {
            return ChannelAlarmMessageCache.getInstance().findOne(deviceSN, channelSN, deviceTime, deviceid);
        }
    }

    /**
     * Emits the memory list's channels, or the cache's latest ones when the memory store emits
     * nothing.
     */
    public Observable<List<DeviceMessage>> loadAllChannels() {
        synchronized (localLock) {
            return Observable.concat(localDao.load(), ChannelLatestMessageCache.getInstance().loadLatest()).first();
        }
    }

    public void deleteMessages(int type, List<MediaMessage> messages) {
        synchronized (remoteLock) {
            ((AlarmMessageMemoryList) remoteDao).removeEntries(messages);
        }
        if (MessageSource.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().deleteEntities(messages);
        } else {
            ChannelAlarmMessageCache.getInstance().deleteEntities(messages);
        }
    }

    public void clearRemoteCache() {
        synchronized (remoteLock) {
            remoteDao.clear();
        }
    }

    /**
     * The whole memory list is cleared whatever the parameters are; only the cache delete is
     * limited to the device, channel and time range.
     */
    public void deleteByParams(int type, String deviceSerialId, String channelSerialId, String begTime, String endTime) {
        synchronized (remoteLock) {
            remoteDao.clear();
        }
        if (MessageSource.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().deleteMessages(deviceSerialId, channelSerialId, begTime, endTime);
        } else {
            ChannelAlarmMessageCache.getInstance().deleteMessages(deviceSerialId, channelSerialId, begTime, endTime);
        }
    }

    //查询数据库并存到缓存
    public List<MediaMessage> queryAndCache(int type, String deviceSerialId, String channelSerialId, String begTime, String endTime) {
        // begTime and endTime fill queryMessageList's createTime and limit parameters, by
        // position.
        List<MediaMessage> list = queryMessageList(type, deviceSerialId, channelSerialId, begTime, endTime);
        // getInstance returns this same singleton, so the memory list is replaced with exactly the
        // list that is returned.
        getInstance().refreshCache(list);
        return list;
    }

}
