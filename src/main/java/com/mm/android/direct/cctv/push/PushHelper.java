package com.mm.android.direct.cctv.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The push calls of the alarm box list: the phone's push token and writing the push registration
 * to a device (see PushManager).
 */
public class PushHelper {

    private static PushHelper instance;

    public static synchronized PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }

    private PushHelper() {
    }

    /** This install's push token; null while the push client has none. */
    public String getPushToken(Context context) {
        return PushManager.getInstance().getToken(context);
    }

    /** Writes the registration; an empty event map switches the device's push off. */
    public boolean updatePushConfig(long loginHandle, String token, String appKey, long periodOfValidity,
                                    HashMap<String, ArrayList<Integer>> subscribes, String devId, String devName, int type) {
        return PushManager.getInstance().subscribe(loginHandle, token, appKey, periodOfValidity, subscribes,
                devId, devName, type);
    }
}
