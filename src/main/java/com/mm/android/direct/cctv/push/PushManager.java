package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.nosaas.oem.OEMMoudle;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.push.MobilePushNotification;
import com.mm.buss.commonmodule.push.MobilePushNotificationCfg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the device push of this phone on or off on one device (camera, door station or alarm
 * box) over a login the caller holds. The device keeps this phone's registration, under the key
 * made from the push token, with the push servers of the OEM config, the app the pushes are for,
 * how long the registration lasts and the subscribed events with their channels. Switching off
 * writes the same registration with no event subscribed (callers pass a short validity and an
 * empty map). Runs on the caller's thread.
 */
public class PushManager {

    public static final int TYPE_CCTV = 0;
    public static final int TYPE_DOOR = 1;
    public static final int TYPE_ALARM_BOX = 2;

    private static PushManager instance;

    /**
     * Whether registrations go to the device's MobilePushNotificationCfg table (which carries the
     * register id and app id itself) instead of MobilePushNotification. Door stations always use
     * the Cfg table.
     */
    private final boolean useCfgTable;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager(false);
        }
        return instance;
    }

    public PushManager(boolean useCfgTable) {
        this.useCfgTable = useCfgTable;
    }

    /** This install's push token; null while the push client has none. */
    public String getToken(Context context) {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            return TextUtils.isEmpty(token) ? null : token;
        } catch (RuntimeException e) {
            // The push client is not set up (no sender id in the OEM config).
            LogHelper.d("push", "no push token: " + e.getMessage(), null);
            return null;
        }
    }

    /** The id the devices push to: the push token. */
    public String getRegisterId(Context context) {
        return getToken(context);
    }

    /**
     * Writes this phone's registration to the device.
     *
     * @param loginHandle      login of the device
     * @param token            push token of this phone
     * @param appKey           the app the device pushes for, e.g. "x_y_z_alarmbox"
     * @param periodOfValidity how long the device keeps pushing, in seconds
     * @param subscribes       event code (with "&subcode") to channel indexes; empty for none
     * @param devId            the id the pushes name the device by
     * @param devName          the name the pushes show
     * @param type             TYPE_CCTV, TYPE_DOOR or TYPE_ALARM_BOX
     * @return whether the device took it
     */
    public boolean subscribe(long loginHandle, String token, String appKey, long periodOfValidity,
                             HashMap<String, ArrayList<Integer>> subscribes, String devId, String devName, int type) {
        String configKey = com.mm.buss.commonmodule.push.PushManager.configKeyOf(token);
        if (loginHandle == 0 || configKey == null) {
            return false;
        }
        String server = OEMMoudle.instance().getAndroidPushServer();
        int port = parsePort(OEMMoudle.instance().getAndroidPushPort());
        HashMap<String, ArrayList<Integer>> events = subscribes == null
                ? new HashMap<String, ArrayList<Integer>>() : subscribes;
        int result;
        if (useCfgTable || type == TYPE_DOOR) {
            MobilePushNotificationCfg cfg = new MobilePushNotificationCfg();
            cfg.configKey = configKey;
            cfg.periodOfValidity = periodOfValidity;
            cfg.authServerAddr = server;
            cfg.authServerPort = port;
            cfg.pushServerAddr = server;
            cfg.pushServerPort = port;
            cfg.pushServerMainAddr = server;
            cfg.pushServerMainPort = port;
            cfg.user = "";
            cfg.password = "";
            cfg.devId = devId == null ? "" : devId;
            cfg.devName = devName == null ? "" : devName;
            cfg.registerId = token;
            cfg.appId = appKey;
            cfg.subscribes = events;
            result = com.mm.buss.commonmodule.push.PushManager.getInstance().subscribe(loginHandle, cfg);
        } else {
            MobilePushNotification notification = new MobilePushNotification();
            notification.configKey = configKey;
            notification.periodOfValidity = periodOfValidity;
            notification.authServerAddr = server;
            notification.authServerPort = port;
            notification.pushServerAddr = server;
            notification.pushServerPort = port;
            notification.pushServerMainAddr = server;
            notification.pushServerMainPort = port;
            // The app key goes in the user field, so the push server knows which app to wake.
            notification.user = appKey == null ? "" : appKey;
            notification.password = "";
            notification.devId = devId == null ? "" : devId;
            notification.devName = devName == null ? "" : devName;
            notification.subscribes = events;
            result = com.mm.buss.commonmodule.push.PushManager.getInstance().subscribe(loginHandle, notification);
        }
        LogHelper.i("push", "subscribe type " + type + " events " + events.size() + " result " + result, null);
        return result == 0;
    }

    /** Switches the push on (events given) or off (empty events); same as subscribe. */
    public boolean setPushEnabled(long loginHandle, String token, String appKey, long periodOfValidity,
                                  HashMap<String, ArrayList<Integer>> subscribes, String devId, String devName, int type) {
        return subscribe(loginHandle, token, appKey, periodOfValidity, subscribes, devId, devName, type);
    }

    private static int parsePort(String port) {
        if (port == null) {
            return 0;
        }
        try {
            return Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
