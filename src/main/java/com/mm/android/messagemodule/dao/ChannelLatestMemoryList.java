package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.store.ListDataStore;

import java.util.Iterator;

/**
 * The latest alarm message of each channel or accessory (one entry per uuid) with its unread
 * count, kept in memory in front of ChannelLatestMessageCache.
 */
public class ChannelLatestMemoryList extends ListDataStore<DeviceMessage> {

    /** Puts the message in as the latest of its channel, keeping the channel's unread count. */
    public void addEntry(DeviceMessage message) {
        int unread = 0;
        Iterator<DeviceMessage> iterator = list.iterator();
        while (iterator.hasNext()) {
            DeviceMessage old = iterator.next();
            if (old.getUuid().equals(message.getUuid())) {
                unread = old.getUnreadCount();
                iterator.remove();
            }
        }
        if (message.getUnreadCount() < unread) {
            message.setUnreadCount(unread);
        }
        list.add(0, message);
    }

    /** Removes the entries of the given uuid, or of every channel of the given device id. */
    public void removeByUuid(String sn) {
        Iterator<DeviceMessage> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (matches(iterator.next(), sn)) {
                iterator.remove();
            }
        }
    }

    /** Adds count to the unread count of the matching entries (not below 0); returns the result. */
    public int bumpUnreadCount(String sn, int count) {
        int result = 0;
        for (DeviceMessage message : list) {
            if (matches(message, sn)) {
                result = Math.max(0, message.getUnreadCount() + count);
                message.setUnreadCount(result);
            }
        }
        return result;
    }

    public void resetUnreadCount(String sn) {
        for (DeviceMessage message : list) {
            if (matches(message, sn)) {
                message.setUnreadCount(0);
            }
        }
    }

    static boolean matches(DeviceMessage message, String sn) {
        return sn != null && (sn.equals(message.getUuid()) || sn.equals(message.getDeviceId()));
    }
}
