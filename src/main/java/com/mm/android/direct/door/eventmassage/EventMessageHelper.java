package com.mm.android.direct.door.eventmassage;

import android.content.Context;

/**
 * Door message upkeep for the door device list: a deleted door station takes its messages along.
 */
public class EventMessageHelper {

    private static EventMessageHelper instance;

    public static synchronized EventMessageHelper getInstance() {
        if (instance == null) {
            instance = new EventMessageHelper();
        }
        return instance;
    }

    public void removeDeviceMessages(Context context, int deviceId) {
        DoorMessageManager.getInstance().deleteByDevice(context, deviceId);
    }
}
