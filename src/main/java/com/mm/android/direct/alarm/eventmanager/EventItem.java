package com.mm.android.direct.alarm.eventmanager;

import com.mm.device.MessageRecord;

import java.io.Serializable;

/**
 * One row of the alarm event list: the stored alarm message and the name of the part that
 * raised it.
 */
public class EventItem implements Serializable {

    private MessageRecord message;
    private String name;

    public MessageRecord getMessage() {
        return message;
    }

    public void setMessage(MessageRecord message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
