/*
 * Holds a device's push-notification settings and turns them into a UTF-8 configManager.setConfig
 * request that stores the MobilePushNotification table under configKey. encodeAlarmConfig and
 * encodeJPushConfig write the same server, account and device fields, plus Subscribes entries
 * built from the subscribes map. The alarm variant adds special cases for some event codes. The
 * JPush variant adds a gateway type and a generated secret key. Both return null if building the
 * JSON fails.
 */
package com.mm.buss.commonmodule.push;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mm.logic.utility.SecretKeyHelper;

/**
 * Push服务配置
 * 配置类型:MobilePushNotification
 */
public class MobilePushNotification {

    public long periodOfValidity;
    public String authServerAddr;
    public int authServerPort;
    public String pushServerAddr;
    public int pushServerPort;
    public String pushServerMainAddr;
    public int pushServerMainPort;
    public String user;
    public String password;
    public String configKey;
    public String devId;
    public String devName;
    /**
     * Each key is an event Code, optionally followed by & and a SubCode. Each value lists the
     * Indexs to subscribe, or is null to leave Indexs out.
     */
    public HashMap<String, ArrayList<Integer>> subscribes = new HashMap<String, ArrayList<Integer>>();//key-code&subcode,val-indexs

    /**
     * Subscribes entries follow HashMap iteration order, not insertion order.
     */
    public byte[] encodeAlarmConfig() {
        JSONObject reqObj = null;
        try {
            // ServerType is always Android, and Certificate and SecretKey are sent as empty
            // strings.
            JSONObject data = new JSONObject();
            data.put("ServerType", "Android"); //平台
            data.put("PeriodOfValidity", periodOfValidity);
            data.put("AuthServerAddr", authServerAddr);
            data.put("AuthServerPort", authServerPort);
            data.put("PushServerAddr", pushServerAddr);
            data.put("PushServerPort", pushServerPort);

            JSONObject PushServerMainObj = new JSONObject();
            PushServerMainObj.put("Address", pushServerMainAddr);
            PushServerMainObj.put("Port", pushServerMainPort);
            data.put("PushServerMain", PushServerMainObj);

            data.put("User", user);
            data.put("Password", password);
            data.put("Certificate", "");
            data.put("SecretKey", "");
            data.put("DevName", devName);
            data.put("DevID", devId);

            JSONArray subsArray = new JSONArray();
            boolean hasAlarmLocal = false;
            for (Map.Entry<String, ArrayList<Integer>> entry : subscribes.entrySet()) {
                JSONObject obj = new JSONObject();
                JSONObject sceneObj = null;
                ArrayList<Integer> indexs = entry.getValue();

                // A key A&B gives Code A and SubCode B. A key without & gives a null SubCode, and
                // any text after a second & is dropped.
                String[] codes = entry.getKey().split("&");
                obj.put("Code", codes[0]);
                //特殊处理: CoaxialAlarmLocal需要删除-1
                if ("CoaxialAlarmLocal".equals(codes[0])) {
                    if (indexs != null && indexs.contains(-1)) {
                        // Every -1 goes from a copy, so the caller's list is kept and a second
                        // encode sends the same request.
                        Integer aa = new Integer(-1);
                        indexs = new ArrayList<>(indexs);
                        indexs.removeAll(Collections.singleton(aa));
                        hasAlarmLocal = true;
                    }
                }
                if (codes.length > 1) {
                    obj.put("SubCode", codes[1]);
                    //特殊处理: SceneChange要在Code中额外下联一个Code
                    if ("SceneChange".equals(codes[1])) {
                        sceneObj = new JSONObject();
                        sceneObj.put("Code", "SceneChange");
                        sceneObj.put("SubCode", JSONObject.NULL);
                    }
                } else {
                    obj.put("SubCode", JSONObject.NULL);
                }

                if (indexs == null) {
                    // org.json's put with a null value removes the key, so the entry is sent
                    // without an Indexs field.
                    obj.put("Indexs", null);
                    if (sceneObj != null) {
                        sceneObj.put("Indexs", null);
                    }
                } else {
                    JSONArray array = new JSONArray(indexs);
                    obj.put("Indexs", array);
                    if (sceneObj != null) {
                        sceneObj.put("Indexs", array);
                    }
                }
                subsArray.put(obj);
                if (sceneObj != null) {
                    subsArray.put(sceneObj);
                }
            }
            // One flag covers every key, so at most one AlarmLocal entry is appended however many
            // CoaxialAlarmLocal keys held -1. Example: CoaxialAlarmLocal mapped to [-1, 2] yields
            // Indexs [2] plus this trailing entry.
            if (hasAlarmLocal) { //特殊处理: CoaxialAlarmLocal含-1时追加AlarmLocal
                JSONObject obj = new JSONObject();
                obj.put("Code", "AlarmLocal");
                // Indexs is omitted for the same null reason and no SubCode is set, so this entry
                // carries only its Code.
                obj.put("Indexs", null);
                subsArray.put(obj);
            }
            data.put("Subscribes", subsArray);

            JSONObject table = new JSONObject();
            // The whole data object sits under configKey inside the table.
            table.put(configKey, data);

            JSONObject params = new JSONObject();
            params.put("table", table);
            params.put("name", "MobilePushNotification");
            params.put("channel", -1);

            reqObj = new JSONObject();
            reqObj.put("method", "configManager.setConfig");
            reqObj.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // If UTF-8 encoding throws, null is returned, just as for a JSON failure.
        byte[] bReqContent = null;

        try {
            bReqContent = reqObj.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bReqContent;
    }

    /**
     * JPUSH配置
     */
    public byte[] encodeJPushConfig() {
        // Builds the same request as encodeAlarmConfig without its CoaxialAlarmLocal and
        // SceneChange handling, so each map key yields exactly one Subscribes entry.
        JSONObject reqObj = null;
        try {
            JSONObject data = new JSONObject();
            data.put("ServerType", "Android"); //平台
            data.put("PeriodOfValidity", periodOfValidity);
            data.put("AuthServerAddr", authServerAddr);
            data.put("AuthServerPort", authServerPort);
            data.put("PushServerAddr", pushServerAddr);
            data.put("PushServerPort", pushServerPort);
            data.put("PushGatewayType", "AndroidJPush");

            JSONObject PushServerMainObj = new JSONObject();
            PushServerMainObj.put("Address", pushServerMainAddr);
            PushServerMainObj.put("Port", pushServerMainPort);
            data.put("PushServerMain", PushServerMainObj);

            data.put("User", user);
            data.put("Password", password);
            data.put("Certificate", "");
            // Unlike encodeAlarmConfig, SecretKey is filled by SecretKeyHelper.makeSecretKey from
            // a fixed string, and PushGatewayType is set above.
            data.put("SecretKey", SecretKeyHelper.makeSecretKey("YOUR_JPUSH_APP_KEY:YOUR_JPUSH_MASTER_SECRET"));
            data.put("DevName", devName);
            data.put("DevID", devId);

            JSONArray subsArray = new JSONArray();
            for (Map.Entry<String, ArrayList<Integer>> entry : subscribes.entrySet()) {
                JSONObject obj = new JSONObject();

                String[] codes = entry.getKey().split("&");
                obj.put("Code", codes[0]);
                if (codes.length > 1) {
                    obj.put("SubCode", codes[1]);
                } else {
                    obj.put("SubCode", JSONObject.NULL);
                }

                if (entry.getValue() == null) {
                    obj.put("Indexs", null);
                } else {
                    JSONArray array = new JSONArray(entry.getValue());
                    obj.put("Indexs", array);
                }
                subsArray.put(obj);
            }
            data.put("Subscribes", subsArray);

            JSONObject table = new JSONObject();
            table.put(configKey, data);

            JSONObject params = new JSONObject();
            params.put("table", table);
            params.put("name", "MobilePushNotification");
            params.put("channel", -1);

            reqObj = new JSONObject();
            reqObj.put("method", "configManager.setConfig");
            reqObj.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        byte[] bReqContent = null;

        try {
            bReqContent = reqObj.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bReqContent;
    }
}
