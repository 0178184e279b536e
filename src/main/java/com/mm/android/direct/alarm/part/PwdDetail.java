package com.mm.android.direct.alarm.part;

import java.io.Serializable;

/**
 * One key (password, card or fingerprint) registered on a smart lock: its user name and the
 * user id the lock keeps for it.
 */
public class PwdDetail implements Serializable {

    private String name;
    private String id;

    public PwdDetail(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
