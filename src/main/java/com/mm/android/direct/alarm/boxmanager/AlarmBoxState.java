/*
 * Holds an alarm box's DeviceInfo2 together with an enabled flag, through plain getters and
 * setters; the flag is false until setEnabled is called.
 */
package com.mm.android.direct.alarm.boxmanager;

import com.mm.device.DeviceInfo2;

public class AlarmBoxState {
    private DeviceInfo2 alarmInfo;

    public DeviceInfo2 getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(DeviceInfo2 alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled = false;

    public boolean getEnabled() {
        return this.enabled;
    }
}
