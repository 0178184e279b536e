package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.Message2;
import com.mm.android.mobilecommon.store.ListDataStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The alarm messages of the page now open (one device channel and day), kept in memory in front
 * of the database cache. MessageRepository guards it with its own lock.
 */
public class AlarmMessageMemoryList extends ListDataStore<MediaMessage> {

    /** Sets the range marker level of the message with the given id. */
    public void updateFlagById(long id, int flag) {
        for (MediaMessage message : list) {
            if (message.getId() == id) {
                message.setLevel(flag);
            }
        }
    }

    /**
     * Puts the given messages in: a message already held (same id) is replaced by the new copy,
     * the others are added.
     */
    public void putEntries(List<MediaMessage> messages) {
        if (messages == null) {
            return;
        }
        list.removeAll(messages);
        list.addAll(messages);
    }

    /** Marks the messages with the given ids as read. */
    public void markReadByIds(List<Long> ids) {
        if (ids == null) {
            return;
        }
        for (MediaMessage message : list) {
            if (ids.contains(message.getId())) {
                message.setReadState(Message2.ReadState.Readed);
            }
        }
    }

    /** Drops the given messages (deleted on the cloud). */
    public void removeEntries(List<MediaMessage> messages) {
        if (messages == null) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (MediaMessage message : messages) {
            ids.add(message.getId());
        }
        Iterator<MediaMessage> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (ids.contains(iterator.next().getId())) {
                iterator.remove();
            }
        }
    }
}
