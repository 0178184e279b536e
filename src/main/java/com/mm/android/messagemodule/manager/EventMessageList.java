/*
 * Holds channel messages in arrival order; last, addAll and clear synchronize on one private lock,
 * while other inherited ArrayList methods run without it.
 */
package com.mm.android.messagemodule.manager;

import com.mm.android.mobilecommon.entity.message.ChannelMessage;

import java.util.ArrayList;
import java.util.Collection;

public class EventMessageList extends ArrayList<ChannelMessage> {

    private final byte[] lock = new byte[0];

    /**
     * Throws IndexOutOfBoundsException when the list is empty.
     */
    public ChannelMessage last() {
        synchronized (lock) {
            return super.get(super.size() - 1);
        }
    }

    @Override
    public boolean addAll(Collection<? extends ChannelMessage> collection) {
        synchronized (lock) {
            return super.addAll(collection);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }
}
