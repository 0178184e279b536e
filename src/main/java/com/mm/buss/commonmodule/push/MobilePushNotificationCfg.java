/*
 * Holds a device's push settings and encodes them as a UTF-8 configManager.setConfig request for
 * the MobilePushNotificationCfg table, keyed by configKey. encodeConfig writes the server,
 * account, device and app registration fields and one Subscribes entry per subscribes key. It
 * returns null when building the JSON fails.
 */
package com.mm.buss.commonmodule.push;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送配置
 * 配置项:MobilePushNotificationCfg
 */
public class MobilePushNotificationCfg {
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
     * Used only for a subscribes key whose Code is CallNoAnswered, where it is sent as that
     * entry's Number.
     */
    public String callNoAnsweredNumber; //CallNoAnswered未接来电号码需要單獨处理
    public String registerId;
    public String appId;
    /**
     * Keys are a Code, optionally followed by & and a SubCode; a null value leaves Indexs out of
     * that entry.
     */
    public HashMap<String, ArrayList<Integer>> subscribes = new HashMap<String, ArrayList<Integer>>();//key-code&subcode,val-indexs

    public byte[] encodeConfig() {
        JSONObject reqObj = null;
        try {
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
            data.put("RegisterID", registerId);
            data.put("AppID", appId);

            JSONArray subsArray = new JSONArray();
            for (Map.Entry<String, ArrayList<Integer>> entry : subscribes.entrySet()) {
                JSONObject obj = new JSONObject();

                String[] codes = entry.getKey().split("&");
                // Only the first two &-separated parts are used, and a key without & gives a null
                // SubCode.
                obj.put("Code", codes[0]);
                if (codes.length > 1) {
                    obj.put("SubCode", codes[1]);
                } else {
                    obj.put("SubCode", JSONObject.NULL);
                }

                if (entry.getValue() == null) {
                    // Putting null removes the key, so a null list sends no Indexs field.
                    obj.put("Indexs", null);
                } else {
                    JSONArray array = new JSONArray(entry.getValue());
                    obj.put("Indexs", array);
                }

                // A null callNoAnsweredNumber removes Number, leaving the nested CallNoAnswered
                // object empty.
                if (codes[0].equals("CallNoAnswered")) {
                    JSONObject callNoAnswredObj = new JSONObject();
                    callNoAnswredObj.put("Number", callNoAnsweredNumber);
                    obj.put("CallNoAnswered", callNoAnswredObj);
                }
                subsArray.put(obj);
            }
            data.put("Subscribes", subsArray);

            JSONObject table = new JSONObject();
            table.put(configKey, data);

            JSONObject params = new JSONObject();
            params.put("table", table);
            // The config name here is MobilePushNotificationCfg, unlike the MobilePushNotification
            // used by the other push class.
            params.put("name", "MobilePushNotificationCfg");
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
            // The regex rewrites every occurrence of channel":0 in the serialized text to
            // channel":-1; the params entry itself is already written as -1.
            bReqContent = reqObj.toString().replaceAll("channel\":0", "channel\":-1").getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bReqContent;
    }

}
