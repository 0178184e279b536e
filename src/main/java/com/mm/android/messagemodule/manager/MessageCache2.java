/*
 * Caches extended messages keyed by id in insertion order, and its own methods lock on the map
 * itself.
 */
package com.mm.android.messagemodule.manager;

import com.mm.android.mobilecommon.entity.message.ExtendedMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MessageCache2 extends LinkedHashMap<Long, ExtendedMessage> {

    private volatile List<ExtendedMessage> cachedList = new ArrayList<>();

    /**
     * Returns null when empty; the emptiness check runs before the lock is taken.
     */
    public ExtendedMessage last() {
        ExtendedMessage message = null;
        if (!isEmpty()) {
            synchronized (this) {
                int index = size();
                Object[] array = values().toArray();
                message = (ExtendedMessage) array[index - 1];
            }
        }
        return message;
    }

    /**
     * A message whose id is already cached replaces the stored value but keeps its original
     * position in the order.
     */
    public void addMessages(List<ExtendedMessage> messages) {
        synchronized (this) {
            for (ExtendedMessage msg : messages) {
                super.put(msg.getId(), msg);
            }
        }
    }

    /**
     * Returns the same list object on every call; it is refilled here and emptied by clear, so
     * callers see those later changes.
     */
    public List<ExtendedMessage> snapshot() {
        synchronized (this) {
            cachedList.clear();
            cachedList.addAll(values());
        }
        return cachedList;
    }

    @Override
    public void clear() {
        synchronized (this) {
            super.clear();
            cachedList.clear();
        }
    }
}
