package com.cloud.bean;

import java.io.Serializable;

/**
 * One ringtone of a door bell: its index on the device, its name and whether it is the one in
 * use (checked).
 */
public class RingsInfo implements Serializable {
    private int index;
    private String name;
    private boolean checked;

    public RingsInfo() {
    }

    public RingsInfo(int index, String name, boolean checked) {
        this.index = index;
        this.name = name;
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
