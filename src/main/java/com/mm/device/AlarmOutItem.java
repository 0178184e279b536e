package com.mm.device;

import java.io.Serializable;

/**
 * One alarm output of a device as the alarm-out pages list it: its index on the device, the name
 * the user gave it (alarmchannel table), its state or trigger mode, and a type that tells local
 * outputs (null) from those of an alarm box ("alarmboxmode") or a light ("alarmlightmode").
 */
public class AlarmOutItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;
    private int num;
    private String name;
    private int state;
    private String type;

    /** The output's index on the device; -1 marks a section header row. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        this.num = index;
    }

    public void setIndex(short index) {
        setIndex((int) index);
    }

    /** The output number stored with its name (the index it was saved under). */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setState(short state) {
        this.state = state;
    }

    /** The value the device reported for the output (its state). */
    public void setValue(short value) {
        this.state = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
