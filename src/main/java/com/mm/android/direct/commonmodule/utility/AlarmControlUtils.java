package com.mm.android.direct.commonmodule.utility;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;

/**
 * Copies of alarm output controls, so a screen can edit a pending copy and fall back to the
 * device's last confirmed state.
 */
public class AlarmControlUtils {

    public static ALARM_CONTROL copyAlarmControl(ALARM_CONTROL src) {
        if (src == null) {
            return null;
        }
        ALARM_CONTROL copy = new ALARM_CONTROL();
        copy.index = src.index;
        copy.state = src.state;
        return copy;
    }

    public static TRIGGER_MODE_CONTROL copyTriggerModeControl(TRIGGER_MODE_CONTROL src) {
        if (src == null) {
            return null;
        }
        TRIGGER_MODE_CONTROL copy = new TRIGGER_MODE_CONTROL();
        copy.index = src.index;
        copy.mode = src.mode;
        return copy;
    }

    public static ALARM_CONTROL copy(ALARM_CONTROL src) {
        return copyAlarmControl(src);
    }

    public static TRIGGER_MODE_CONTROL copy(TRIGGER_MODE_CONTROL src) {
        return copyTriggerModeControl(src);
    }
}
