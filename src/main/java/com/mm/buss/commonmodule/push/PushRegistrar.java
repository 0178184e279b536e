package com.mm.buss.commonmodule.push;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.push.PushRequest;

/**
 * Writes this phone's push registration to a device with no event subscribed, which leaves the
 * phone known to the device (under configKeyOf(token)) while the device pushes it nothing. Used
 * when a device is taken off the phone. Runs on the caller's thread over a login it holds.
 */
public class PushRegistrar {
    /** How long the device keeps the registration: one year, in seconds. */
    public static final long PERIOD_OF_VALIDITY = 365L * 24 * 3600;

    private static PushRegistrar instance;

    public static synchronized PushRegistrar getInstance() {
        if (instance == null) {
            instance = new PushRegistrar();
        }
        return instance;
    }

    private PushRegistrar() {
    }

    /**
     * Returns 0 when the device took the registration, otherwise its error; -1 for no login or no
     * token.
     */
    public int register(long loginHandle, PushRequest request) {
        String key = request == null ? null : PushManager.configKeyOf(request.token);
        if (loginHandle == 0 || key == null) {
            return -1;
        }
        MobilePushNotification notification = new MobilePushNotification();
        notification.configKey = key;
        notification.periodOfValidity = PERIOD_OF_VALIDITY;
        String server = OEMMoudle.instance().getAndroidPushServer();
        int port = parsePort(OEMMoudle.instance().getAndroidPushPort());
        notification.authServerAddr = server;
        notification.authServerPort = port;
        notification.pushServerAddr = server;
        notification.pushServerPort = port;
        notification.pushServerMainAddr = server;
        notification.pushServerMainPort = port;
        notification.user = "";
        notification.password = "";
        notification.devId = "";
        notification.devName = "";
        // no subscription: the device sends this phone nothing
        notification.subscribes.clear();
        return PushManager.getInstance().subscribe(loginHandle, notification);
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
