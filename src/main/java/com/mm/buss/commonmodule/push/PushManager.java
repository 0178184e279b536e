package com.mm.buss.commonmodule.push;

import com.company.NetSDK.INetSDK;
import com.mm.model.PushInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's push registrations on a device: the device keeps one entry per phone in its
 * MobilePushNotification (and MobilePushNotificationCfg) tables, keyed by configKeyOf(token).
 * Requests go over a login the caller holds and run on the caller's thread. Results are 0 or the
 * SDK's error code.
 */
public class PushManager {
    public static final String TABLE_PUSH = "MobilePushNotification";
    public static final String TABLE_PUSH_CFG = "MobilePushNotificationCfg";

    private static final int TIMEOUT = 5000;
    private static final int ANSWER_SIZE = 32 * 1024;

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private PushManager() {
    }

    /**
     * The key of this phone's entry in the device's push tables: the MD5 of the push token in
     * lower-case hex, so the same phone always lands on the same entry. Null for no token.
     */
    public static String configKeyOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(token.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the registration (its configKey, servers and subscriptions) to the device. A
     * registration without configKey gets the key of nothing and is refused with -1.
     */
    public int subscribe(long loginHandle, MobilePushNotification notification) {
        if (loginHandle == 0 || notification == null || notification.configKey == null) {
            return -1;
        }
        byte[] request = notification.encodeAlarmConfig();
        return request == null ? -1 : transmit(loginHandle, request);
    }

    /** Writes a registration to the device's MobilePushNotificationCfg table. */
    public int subscribe(long loginHandle, MobilePushNotificationCfg notification) {
        if (loginHandle == 0 || notification == null || notification.configKey == null) {
            return -1;
        }
        byte[] request = notification.encodeConfig();
        return request == null ? -1 : transmit(loginHandle, request);
    }

    /**
     * Removes this phone's entries (for info.token) from the device's push tables, so the device
     * stops pushing to it. Returns 0 when an entry was removed, otherwise the device's error (the
     * device had no entry for the token, or the login is gone); -1 for no login or no token.
     */
    public int cancelPush(long loginHandle, PushInfo info) {
        String key = info == null ? null : configKeyOf(info.token);
        if (loginHandle == 0 || key == null) {
            return -1;
        }
        int result = deleteEntry(loginHandle, TABLE_PUSH + "." + key);
        int cfgResult = deleteEntry(loginHandle, TABLE_PUSH_CFG + "." + key);
        return result == 0 || cfgResult == 0 ? 0 : result;
    }

    /**
     * Whether the device holds an entry for token in its MobilePushNotification table.
     */
    public boolean isRegistered(long loginHandle, String token) {
        String key = configKeyOf(token);
        if (loginHandle == 0 || key == null) {
            return false;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("name", TABLE_PUSH + "." + key);
            return transmit(loginHandle, request("configManager.getConfig", params)) == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    private int deleteEntry(long loginHandle, String name) {
        try {
            JSONObject params = new JSONObject();
            params.put("name", name);
            return transmit(loginHandle, request("configManager.deleteConfig", params));
        } catch (JSONException e) {
            return -1;
        }
    }

    private static byte[] request(String method, JSONObject params) throws JSONException {
        JSONObject req = new JSONObject();
        req.put("method", method);
        req.put("params", params);
        return req.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Sends one request to the device; 0 when the device answered true, else its error. */
    static int transmit(long loginHandle, byte[] request) {
        byte[] answer = new byte[ANSWER_SIZE];
        if (INetSDK.TransmitInfoForWeb(loginHandle, request, request.length, answer, answer.length, TIMEOUT)) {
            return answeredTrue(answer) ? 0 : -1;
        }
        int error = INetSDK.GetLastError();
        return error != 0 ? error : -1;
    }

    private static boolean answeredTrue(byte[] answer) {
        int len = 0;
        while (len < answer.length && answer[len] != 0) {
            len++;
        }
        try {
            return new JSONObject(new String(answer, 0, len, StandardCharsets.UTF_8)).optBoolean("result", false);
        } catch (JSONException e) {
            return false;
        }
    }
}
