/*
 * A map keyed by long ids, with a side list of media messages; clear empties both while holding
 * the one lock.
 */
package com.mm.android.messagemodule.manager;

import com.mm.android.mobilecommon.entity.message.MediaMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MessageCache extends LinkedHashMap<Long, Object> {
    private volatile Object lock = new Object();
    private volatile ArrayList<MediaMessage> cachedList = new ArrayList<>();

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
            cachedList.clear();
        }
    }

}
