package com.mm.android.direct.alarm.wired;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARMIN_CHANNELS;
import com.company.NetSDK.NET_AREAS_STATUS;
import com.company.NetSDK.NET_AREA_ZONES_INFO;
import com.company.NetSDK.NET_ARM_MODE_INFO;
import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.company.NetSDK.NET_OUTPUT_STATES;
import com.company.NetSDK.NET_ZONE_BYPASS_MODES;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;

/**
 * The wired alarm panel that is logged in (setLoginHandle): reads its areas, zones and outputs
 * into the static tables the pages show, and sends arm, bypass and output commands. Each query
 * replaces its table only when the panel answered; the tables start empty, so pages can read them
 * before the first answer. Calls block: run them off the UI thread.
 */
public class WiredAlarmManager {

    private static final String TAG = "WiredAlarmManager";
    private static final int TIMEOUT = 5000;
    /** SDK state and control codes of the panel queries and commands. */
    private static final int STATE_ALARM_CHANNELS = 0x1100;
    private static final int STATE_ARM_MODE = 0x1101;
    private static final int STATE_AREA_ZONES = 0x1102;
    private static final int STATE_BYPASS_MODE = 0x1103;
    private static final int STATE_AREA_STATUS = 0x1104;
    private static final int STATE_OUTPUT = 0x1105;
    private static final int CTRL_SET_ALARM_MODE = 0x1200;
    private static final int CTRL_SET_BYPASS_MODE = 0x1201;
    private static final int CTRL_SET_OUTPUT = 0x1202;

    /** Zone (alarm input) and output counts. */
    public static NET_ALARMIN_CHANNELS alarmChannels = new NET_ALARMIN_CHANNELS();
    /** Arm state per area, as read for the area list. */
    public static NET_ARM_MODE_INFO armModes = new NET_ARM_MODE_INFO();
    /** Arm state per area, as read again after an arm command. */
    public static NET_ARM_MODE_INFO armModeInfo = new NET_ARM_MODE_INFO();
    /** Zones of each area asked for in queryAreaZones. */
    public static NET_AREA_ZONES_INFO areaInfo = new NET_AREA_ZONES_INFO();
    /** Bypass mode per zone (zone n at index n-1). */
    public static NET_ZONE_BYPASS_MODES alarmInModes = new NET_ZONE_BYPASS_MODES();
    /** Zone states per area. */
    public static NET_AREAS_STATUS areaStatus = new NET_AREAS_STATUS();
    /** Siren and output (PGM) states. */
    public static NET_OUTPUT_STATES outputStates = new NET_OUTPUT_STATES();

    private static WiredAlarmManager instance;

    private LoginHandle loginHandle;

    public static synchronized WiredAlarmManager getInstance() {
        if (instance == null) {
            instance = new WiredAlarmManager();
        }
        return instance;
    }

    public void setLoginHandle(LoginHandle loginHandle) {
        this.loginHandle = loginHandle;
    }

    private long handle() {
        return loginHandle == null ? 0 : loginHandle.handle;
    }

    private boolean query(int type, Object out) {
        if (handle() == 0) {
            return false;
        }
        boolean ok = INetSDK.QueryDevState(handle(), type, out, TIMEOUT);
        if (!ok) {
            LogHelper.d(TAG, "query " + type + " failed " + INetSDK.GetLastError(), null);
        }
        return ok;
    }

    private boolean control(int type, Object param) {
        if (handle() == 0) {
            return false;
        }
        boolean ok = INetSDK.ControlDevice(handle(), type, param, TIMEOUT);
        if (!ok) {
            LogHelper.d(TAG, "control " + type + " failed " + INetSDK.GetLastError(), null);
        }
        return ok;
    }

    public boolean queryAlarmChannels() {
        NET_ALARMIN_CHANNELS out = new NET_ALARMIN_CHANNELS();
        if (query(STATE_ALARM_CHANNELS, out)) {
            alarmChannels = out;
            return true;
        }
        return false;
    }

    public boolean queryArmModes() {
        NET_ARM_MODE_INFO out = new NET_ARM_MODE_INFO();
        if (query(STATE_ARM_MODE, out)) {
            armModes = out;
            armModeInfo = out;
            return true;
        }
        return false;
    }

    /** Re-reads the arm states after an arm command (armModeInfo). */
    public boolean queryArmMode() {
        NET_ARM_MODE_INFO out = new NET_ARM_MODE_INFO();
        if (query(STATE_ARM_MODE, out)) {
            armModeInfo = out;
            armModes = out;
            return true;
        }
        return false;
    }

    public boolean queryZoneModes() {
        NET_ZONE_BYPASS_MODES out = new NET_ZONE_BYPASS_MODES();
        if (query(STATE_BYPASS_MODE, out)) {
            alarmInModes = out;
            return true;
        }
        return false;
    }

    /** Re-reads the zone settings (bypass modes) after a bypass command. */
    public boolean queryZoneConfig() {
        return queryZoneModes();
    }

    /** Zones of the first count areas of areas (one-based area numbers). */
    public boolean queryAreaZones(int[] areas, int count) {
        NET_AREA_ZONES_INFO out = new NET_AREA_ZONES_INFO();
        int n = Math.min(count, Math.min(areas.length, out.stuAreaInfo.length));
        for (int i = 0; i < n; i++) {
            out.stuAreaInfo[i].nArea = areas[i];
        }
        if (query(STATE_AREA_ZONES, out)) {
            areaInfo = out;
            return true;
        }
        return false;
    }

    public boolean queryAreaStatus() {
        NET_AREAS_STATUS out = new NET_AREAS_STATUS();
        if (query(STATE_AREA_STATUS, out)) {
            areaStatus = out;
            return true;
        }
        return false;
    }

    /** Reads the siren and output states (the PGM page shows them). */
    public boolean refreshState() {
        NET_OUTPUT_STATES out = new NET_OUTPUT_STATES();
        if (query(STATE_OUTPUT, out)) {
            outputStates = out;
            return true;
        }
        return false;
    }

    public boolean setAlarmMode(NET_IN_SET_ALARMMODE param) {
        return control(CTRL_SET_ALARM_MODE, param);
    }

    public boolean setBypassMode(NET_IN_SET_BYPASSMODE param) {
        return control(CTRL_SET_BYPASS_MODE, param);
    }

    public boolean setOutputState(NET_IN_SET_OUTPUT_STATE param) {
        if (control(CTRL_SET_OUTPUT, param)) {
            refreshState();
            return true;
        }
        return false;
    }
}
