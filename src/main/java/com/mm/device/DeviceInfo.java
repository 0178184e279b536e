package com.mm.device;

import java.util.ArrayList;

/**
 * An alarm device or alarm box (type 2 or 3 in the devices table). Adds the names the alarm pages
 * use on top of DeviceInfo2, and the parts (sensors, sirens, keys) the box reports after login.
 * The parts are not stored with the device; AlarmPartStore keeps them.
 */
public class DeviceInfo extends DeviceInfo2 {
    /** Ids at or above this belong to devices of the cloud account. */
    private static final int CLOUD_DEVICE_BASE = 1000000;

    private ArrayList<AlarmPart> parts = new ArrayList<AlarmPart>();
    private int alarmInCount;
    private int alarmOutCount;

    public void setUid(String uid) {
        setLocation(uid);
    }

    /** The port is stored as text in the port column (see getSerialNumber). */
    public void setPort(String port) {
        setSerialNumber(port);
    }

    public void setType(int type) {
        setNetState(type);
    }

    public void setName(String name) {
        setDeviceName(name);
    }

    public void setUserName(String userName) {
        setUsername(userName);
    }

    /**
     * How the device was added (serial, IP or domain). It is stored as the device type the login
     * reads from getStatus.
     */
    public void setAddMode(int addMode) {
        setStatus(addMode);
    }

    public int getAddMode() {
        return getStatus();
    }

    /** The device's row id in the cloud account, or -1 for a device stored only on the phone. */
    public int getCloudId() {
        return getId() >= CLOUD_DEVICE_BASE ? getId() - CLOUD_DEVICE_BASE : -1;
    }

    /** Alarm devices are known by their serial: their parts and messages are stored under it. */
    @Override
    public String getDeviceId() {
        return getIp();
    }

    /** The serial number the box was added with. */
    public String getSnCode() {
        return getIp();
    }

    public ArrayList<AlarmPart> getAlarmParts() {
        return parts;
    }

    public void setAlarmParts(ArrayList<AlarmPart> parts) {
        this.parts = parts != null ? parts : new ArrayList<AlarmPart>();
    }

    public ArrayList<AlarmPart> getParts() {
        return parts;
    }

    public void setParts(ArrayList<AlarmPart> parts) {
        setAlarmParts(parts);
    }

    /** Alarm inputs: the count the device reported, else the parts it has. */
    public int getAlarmInCount() {
        return alarmInCount > 0 ? alarmInCount : parts.size();
    }

    public void setAlarmInCount(int alarmInCount) {
        this.alarmInCount = alarmInCount;
    }

    public int getAlarmOutCount() {
        return alarmOutCount;
    }

    public void setAlarmOutCount(int alarmOutCount) {
        this.alarmOutCount = alarmOutCount;
    }
}
