package com.mm.android.direct.cctv.push;

import android.content.Context;

import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Push of door stations: the events a door station pushes to the phone (calls, missed calls,
 * alarm inputs, motion) and writing them to the device (see PushManager).
 */
public class DevicePushManager {

    /** The events a door station is asked to push. */
    public static final String[] DOOR_EVENTS = {"CallNoAnswered", "NoAnswerCall", "CallBellEvent", "AlarmLocal", "VideoMotion"};

    private static DevicePushManager instance;

    public static synchronized DevicePushManager getInstance() {
        if (instance == null) {
            instance = new DevicePushManager();
        }
        return instance;
    }

    private DevicePushManager() {
    }

    /** The id the devices push to (the push token); null while there is none. */
    public String getRegisterId(Context context) {
        return PushManager.getInstance().getRegisterId(context);
    }

    /** Every door event on channel 0, for a device whose serial number is unknown. */
    public HashMap<String, ArrayList<Integer>> getDefaultSubscribeConfig() {
        return buildConfig(1);
    }

    /**
     * Every door event on every channel of the saved device with this serial number (its
     * channel count), or the default config when no saved device has it.
     */
    public HashMap<String, ArrayList<Integer>> getSubscribeConfig(String deviceSn) {
        DeviceInfo2 device = deviceSn == null ? null : DeviceDao2.getInstance().getDeviceByIp(deviceSn);
        if (device == null || device.getUserId() <= 0) {
            return getDefaultSubscribeConfig();
        }
        return buildConfig(device.getUserId());
    }

    private static HashMap<String, ArrayList<Integer>> buildConfig(int channelCount) {
        HashMap<String, ArrayList<Integer>> config = new HashMap<String, ArrayList<Integer>>();
        for (String event : DOOR_EVENTS) {
            ArrayList<Integer> channels = new ArrayList<Integer>();
            for (int i = 0; i < channelCount; i++) {
                channels.add(i);
            }
            config.put(event, channels);
        }
        return config;
    }

    /** Writes the door station's registration; an empty event map switches its push off. */
    public boolean setPushSubscription(long loginHandle, String registerId, String appKey, long periodOfValidity,
                                       HashMap<String, ArrayList<Integer>> subscribes, String devId, String devName, int type) {
        return PushManager.getInstance().subscribe(loginHandle, registerId, appKey, periodOfValidity, subscribes,
                devId, devName, type);
    }
}
