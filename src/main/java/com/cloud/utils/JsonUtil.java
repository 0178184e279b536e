package com.cloud.utils;

import com.cloud.bean.RingsInfo;
import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the JSON bodies of the device cloud calls (Easy4IpComponentApi) and reads their answers.
 * Every answer is a JSON object whose "code" is 20000 on success, with the answer's fields beside
 * it.
 */
public class JsonUtil {

    public static final int CODE_OK = 20000;
    /** Returned when an answer is not JSON or has no code. */
    public static final int CODE_BAD_ANSWER = -1;

    /** The answer's "code"; -1 when the answer is empty or not a JSON object with a code. */
    public static int parseJSONToResult(String json) {
        if (json == null || json.length() == 0) {
            return CODE_BAD_ANSWER;
        }
        try {
            return new JSONObject(json).getInt("code");
        } catch (JSONException e) {
            return CODE_BAD_ANSWER;
        }
    }

    /** The ring volume of a GetRingMusicSize answer; -1 on failure. */
    public static int parseBellVolumeValue(String json) {
        if (parseJSONToResult(json) != CODE_OK) {
            return -1;
        }
        try {
            return new JSONObject(json).getInt("volume");
        } catch (JSONException e) {
            return -1;
        }
    }

    public static String makeSetBellVolumeRequestBody(int volume) {
        JSONObject body = new JSONObject();
        try {
            body.put("volume", volume);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    /** The ringtones of a GetBellMusicList answer, the current one checked; empty on failure. */
    public static List<RingsInfo> parseBellMusicList(String json) {
        List<RingsInfo> rings = new ArrayList<>();
        if (parseJSONToResult(json) != CODE_OK) {
            return rings;
        }
        try {
            JSONObject answer = new JSONObject(json);
            int current = answer.optInt("current", -1);
            JSONArray list = answer.optJSONArray("musicList");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject m = list.getJSONObject(i);
                    int index = m.optInt("index", i);
                    rings.add(new RingsInfo(index, m.optString("name", ""), index == current));
                }
            }
        } catch (JSONException e) {
            rings.clear();
        }
        return rings;
    }

    /**
     * The body that names a device and the device(s) it is linked with or unlinked from: "sn" the
     * device, "linkSn" the first of the list, "linkSnList" all of them.
     */
    public static String makeUnLinkThingsToJson(String deviceSn, List<String> deviceSnList) {
        JSONObject body = new JSONObject();
        try {
            body.put("sn", deviceSn);
            if (deviceSnList != null && !deviceSnList.isEmpty()) {
                body.put("linkSn", deviceSnList.get(0));
            }
            JSONArray list = new JSONArray();
            if (deviceSnList != null) {
                for (String sn : deviceSnList) {
                    list.put(sn);
                }
            }
            body.put("linkSnList", list);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    /** One field per ability, true to switch it on (e.g. {"whiteLight":true}). */
    public static JSONObject makeSetDeviceAbilityStatusBody(Map<String, Boolean> abilities) {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, Boolean> e : abilities.entrySet()) {
                body.put(e.getKey(), Boolean.TRUE.equals(e.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    /** The body that stores a device's new (encrypted) password in its cloud record. */
    public static JSONObject devPwdToJSON(String encryptedPassword) {
        JSONObject body = new JSONObject();
        try {
            body.put("devicePassword", encryptedPassword == null ? "" : encryptedPassword);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    /**
     * The device's time zone, area and summer-time range as the body of the time setting, with
     * the field names of device.time.TimeZoneConfigByDay (deviceId, timeZone, areaIndex,
     * beginSunTime, endSunTime; all text).
     */
    public static String makeDeviceTimeInfo(DeviceEntity device) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("deviceId", device.getSN() == null ? "" : device.getSN());
        body.put("timeZone", String.valueOf(device.getTimeZone()));
        body.put("areaIndex", String.valueOf(device.getAreaIndex()));
        body.put("beginSunTime", device.getBeginSunTime() == null ? "" : device.getBeginSunTime());
        body.put("endSunTime", device.getEndSumTime() == null ? "" : device.getEndSumTime());
        return body.toString();
    }

    /**
     * Fills shared with the accounts of a GetDeviceShare answer ("shares": [account, ...] or
     * [{"account":..}, ...]) and returns the answer's code.
     */
    public static int parseSharedAccounts(String json, String deviceSn, List<SharedAccountEntity> shared) {
        int code = parseJSONToResult(json);
        if (code != CODE_OK) {
            return code;
        }
        try {
            JSONArray shares = new JSONObject(json).optJSONArray("shares");
            if (shares != null) {
                for (int i = 0; i < shares.length(); i++) {
                    Object item = shares.get(i);
                    String account = item instanceof JSONObject
                            ? ((JSONObject) item).optString("account", ((JSONObject) item).optString("toAccount", ""))
                            : String.valueOf(item);
                    shared.add(new SharedAccountEntity(deviceSn, account));
                }
            }
        } catch (JSONException e) {
            return CODE_BAD_ANSWER;
        }
        return code;
    }

    /** Fills info from a CheckDeviceInfo answer and returns the answer's code. */
    public static Integer parseDeviceInfo(AddDeviceInfo info, String json) {
        int code = parseJSONToResult(json);
        if (code != CODE_OK) {
            return code;
        }
        try {
            JSONObject answer = new JSONObject(json);
            info.setDeviceType(answer.optString("deviceType", ""));
            info.setKind(answer.optString("kind", ""));
            info.setOnline(answer.optBoolean("online", false));
            info.setPort(answer.optInt("port", 0));
            info.setChannelNum(answer.optInt("channels", 1));
        } catch (JSONException e) {
            return CODE_BAD_ANSWER;
        }
        return code;
    }
}
