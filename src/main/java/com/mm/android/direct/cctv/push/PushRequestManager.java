package com.mm.android.direct.cctv.push;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes this phone's push registration to a device (see PushManager); used by the device page
 * to switch an alarm box's push off when the box is removed.
 */
public class PushRequestManager {

    private static PushRequestManager instance;

    public static synchronized PushRequestManager getInstance() {
        if (instance == null) {
            instance = new PushRequestManager();
        }
        return instance;
    }

    private PushRequestManager() {
    }

    /** An empty event map leaves the phone registered with nothing subscribed. */
    public boolean registerPush(long loginHandle, String token, String appKey, long periodOfValidity,
                                HashMap<String, ArrayList<Integer>> subscribes, String devId, String devName, int type) {
        return PushManager.getInstance().subscribe(loginHandle, token, appKey, periodOfValidity, subscribes,
                devId, devName, type);
    }
}
