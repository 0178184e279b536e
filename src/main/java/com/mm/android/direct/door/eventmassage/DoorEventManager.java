package com.mm.android.direct.door.eventmassage;

import android.content.Context;

/**
 * Door call events: a cancelled call (hung up at the door or answered elsewhere) is removed from
 * the stored door messages.
 */
public class DoorEventManager {

    private static DoorEventManager instance;

    public static synchronized DoorEventManager getInstance() {
        if (instance == null) {
            instance = new DoorEventManager();
        }
        return instance;
    }

    public void removeEvent(Context context, String eventId) {
        DoorMessageManager.getInstance().deleteByEvent(context, eventId);
    }
}
