package com.mm.buss.module.light;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.alarm2.QueryWirelessSensorsTask;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;
import com.mm.net.AlarmLightChannel;

import java.util.ArrayList;

/**
 * Storage and alarm-light queries of the device detail screen: the device's disk (SD card) state
 * and the alarm lights / bells wired to its channels. Each query runs on its own login; the one
 * listener gets the result on the main thread (0 or the login's / SDK's error).
 */
public class LightAlarmManager {
    /** QueryDevState type of the hard disk (SD card) state. */
    private static final int DEVSTATE_DISK = 4;

    private static LightAlarmManager instance;

    private LightAlarmListener callback;

    public static synchronized LightAlarmManager getInstance() {
        if (instance == null) {
            instance = new LightAlarmManager();
        }
        return instance;
    }

    private LightAlarmManager() {
    }

    /** Replaces the earlier listener; null drops later results, also of queries running. */
    public void setCallback(LightAlarmListener callback) {
        this.callback = callback;
    }

    /** Asks the device for its disk state; the answer comes in onHddStateResult. */
    public void queryLightAlarm(DeviceInfo2 device) {
        new DiskStateTask(device).execute();
    }

    /**
     * Lists the alarm lights on the device's channels, each named sensorPrefix plus its number;
     * the answer comes in onLightAlarmOutsQueried.
     */
    public void queryLightAlarmOuts(DeviceInfo2 device, String sensorPrefix) {
        new QueryWirelessSensorsTask(device, sensorPrefix, new QueryWirelessSensorsTask.QueryWirelessSensorsCallback() {
            @Override
            public void onWirelessSensorsQueried(int result, ArrayList<AlarmLightChannel> sensorChannels) {
                LightAlarmListener l = callback;
                if (l != null) {
                    l.onLightAlarmOutsQueried(result, sensorChannels);
                }
            }
        }).execute();
    }

    private class DiskStateTask extends LoginDeviceTask<Integer> {
        private final SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();

        DiskStateTask(DeviceInfo2 device) {
            this.mLoginDevice = device;
        }

        @Override
        protected Integer doTask(LoginHandle handle, String... params) {
            if (!INetSDK.QueryDevState(handle.handle, DEVSTATE_DISK, state, 5000)) {
                int error = INetSDK.GetLastError();
                return error != 0 ? error : -1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            LightAlarmListener l = callback;
            if (l != null) {
                l.onHddStateResult(result == null ? -1 : result, state);
            }
        }
    }

    public interface LightAlarmListener {
        /** The disk state (dwDiskNum 0 when the device has none), valid on result 0. */
        void onHddStateResult(int result, SDK_HARDDISK_STATE state);

        /** The alarm lights found; empty when the device has none. */
        void onLightAlarmOutsQueried(int result, ArrayList<AlarmLightChannel> lights);
    }
}
