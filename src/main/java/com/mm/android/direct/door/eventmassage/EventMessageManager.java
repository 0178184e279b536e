package com.mm.android.direct.door.eventmassage;

import android.content.Context;

/**
 * Door message upkeep for the device function page: deleting or unbinding a door station removes
 * its stored messages.
 */
public class EventMessageManager {

    private static EventMessageManager instance;

    public static synchronized EventMessageManager getInstance() {
        if (instance == null) {
            instance = new EventMessageManager();
        }
        return instance;
    }

    public void removeEvents(Context context, int deviceId) {
        DoorMessageManager.getInstance().deleteByDevice(context, deviceId);
    }
}
