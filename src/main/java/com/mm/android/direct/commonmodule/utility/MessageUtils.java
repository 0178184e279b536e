package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.direct.indonesiaaceLite.R;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Texts of push messages (event, alarm, sense-method and object types to readable names), device
 * password checks, and small conversions.
 */
public class MessageUtils {
    /** checkPassword: the two passwords differ. */
    public static final int PWD_DIFFERENT = 60001;
    /** checkPassword: fewer than two kinds of characters (digits, letters, symbols). */
    public static final int PWD_RULE = 60002;
    /** checkPassword: shorter than PWD_MIN_LENGTH or longer than PWD_MAX_LENGTH. */
    public static final int PWD_LENGTH = 60003;
    public static final int PWD_MIN_LENGTH = 8;
    public static final int PWD_MAX_LENGTH = 32;

    private static final Map<String, Integer> EVENTS = new HashMap<String, Integer>();
    private static final Map<String, Integer> SENSE_METHODS = new HashMap<String, Integer>();
    private static final Map<String, Integer> OBJECT_TYPES = new HashMap<String, Integer>();

    static {
        EVENTS.put("VideoMotion", R.string.msgtype_video_motion);
        EVENTS.put("AlarmLocal", R.string.msgtype_alarm_local);
        EVENTS.put("CoaxialAlarmLocal", R.string.msgtype_alarm_local);
        EVENTS.put("VideoLoss", R.string.msgtype_video_loss);
        EVENTS.put("VideoBlind", R.string.msgtype_video_blind);
        EVENTS.put("CrossLineDetection", R.string.msgtype_cross_line);
        EVENTS.put("CrossRegionDetection", R.string.msgtype_cross_region);
        EVENTS.put("SceneChange", R.string.msgtype_scene_change);
        EVENTS.put("FaceDetection", R.string.msgtype_face);
        EVENTS.put("FaceComparision", R.string.msgtype_face);
        EVENTS.put("StorageLowSpace", R.string.msgtype_storage_low);
        EVENTS.put("StorageFailure", R.string.msgtype_storage_failure);
        EVENTS.put("BatteryLowPower", R.string.msgtype_battery_low);
        EVENTS.put("CoaxialHighTemperatureAlarm", R.string.msgtype_high_temperature);
        EVENTS.put("CoaxialLowTemperatureAlarm", R.string.msgtype_low_temperature);
        EVENTS.put("CoaxialHighHumidityAlarm", R.string.msgtype_high_humidity);
        EVENTS.put("CoaxialLowHumidityAlarm", R.string.msgtype_low_humidity);
        EVENTS.put("AlarmBoxAlarm", R.string.msgtype_alarm_box);
        EVENTS.put("CallNoAnswered", R.string.msgtype_call_missed);
        EVENTS.put("NoAnswerCall", R.string.msgtype_call_missed);
        EVENTS.put("CallBellEvent", R.string.msgtype_call);
        EVENTS.put("ProfileAlarmTransmit", R.string.msgtype_alarm_local);

        SENSE_METHODS.put("DoorMagnetism", R.string.msgsense_door_contact);
        SENSE_METHODS.put("PassiveInfrared", R.string.msgsense_pir);
        SENSE_METHODS.put("GasSensor", R.string.msgsense_gas);
        SENSE_METHODS.put("SmokingSensor", R.string.msgsense_smoke);
        SENSE_METHODS.put("WaterSensor", R.string.msgsense_water);
        SENSE_METHODS.put("Emergency", R.string.msgsense_emergency);
        SENSE_METHODS.put("Tamper", R.string.msgsense_tamper);

        OBJECT_TYPES.put("Human", R.string.msgobj_human);
        OBJECT_TYPES.put("Vehicle", R.string.msgobj_vehicle);
        OBJECT_TYPES.put("Face", R.string.msgobj_face);
    }

    private static String lookup(Context context, Map<String, Integer> map, String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        Integer resId = map.get(code);
        if (resId == null) {
            for (Map.Entry<String, Integer> e : map.entrySet()) {
                if (code.contains(e.getKey())) {
                    resId = e.getValue();
                    break;
                }
            }
        }
        return resId == null ? code : context.getString(resId);
    }

    /** The readable name of a push event type; an unknown type reads as itself. */
    public static String getTitle(Context context, String eventType) {
        return lookup(context, EVENTS, eventType);
    }

    /** Door push texts: the event type or, for alarm transmits, the sense method. */
    public static String getEventText(Context context, String event) {
        if (SENSE_METHODS.containsKey(event)) {
            return lookup(context, SENSE_METHODS, event);
        }
        return lookup(context, EVENTS, event);
    }

    /** " (<sense method>)", or "" without one. */
    public static String getSenseMethod(Context context, String senseMethod) {
        String text = lookup(context, SENSE_METHODS, senseMethod);
        return text.length() == 0 ? "" : " (" + text + ")";
    }

    /** " <object type>", or "" without one. */
    public static String getObjectType(Context context, String objectType) {
        String text = lookup(context, OBJECT_TYPES, objectType);
        return text.length() == 0 ? "" : " " + text;
    }

    /** " <alarm type>" for a CCTV push's alarm type (a sense method or event code). */
    public static String getAlarmType(Context context, String alarmType) {
        String text = SENSE_METHODS.containsKey(alarmType) ? lookup(context, SENSE_METHODS, alarmType)
                : lookup(context, EVENTS, alarmType);
        return text.length() == 0 ? " " : " " + text;
    }

    /** The alarm box push's alarm type as a name. */
    public static String getAlarmTypeName(Context context, String alarmType) {
        if (SENSE_METHODS.containsKey(alarmType)) {
            return lookup(context, SENSE_METHODS, alarmType);
        }
        return lookup(context, EVENTS, alarmType);
    }

    /** The string resource named key in the app's resources, or key itself when there is none. */
    public static String localize(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return key;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    /**
     * Checks a new device password against its repetition: PWD_DIFFERENT when they differ,
     * PWD_LENGTH outside 8 to 32 characters, PWD_RULE with fewer than two kinds of characters,
     * 0 when it is acceptable.
     */
    public static int checkPassword(String password, String confirm) {
        if (password == null || !password.equals(confirm)) {
            return PWD_DIFFERENT;
        }
        if (password.length() < PWD_MIN_LENGTH || password.length() > PWD_MAX_LENGTH) {
            return PWD_LENGTH;
        }
        if (charKinds(password, false) < 2) {
            return PWD_RULE;
        }
        return 0;
    }

    /**
     * 0 for an empty password, 1 (weak) when shorter than 8 or of one kind of characters, 2
     * (medium) with two kinds, 3 (strong) with three or more (upper and lower case counted apart).
     */
    public static int getPasswordStrength(String password) {
        if (TextUtils.isEmpty(password)) {
            return 0;
        }
        int kinds = charKinds(password, true);
        if (password.length() < PWD_MIN_LENGTH || kinds <= 1) {
            return 1;
        }
        return kinds == 2 ? 2 : 3;
    }

    private static int charKinds(String s, boolean splitCase) {
        boolean digit = false, lower = false, upper = false, other = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (other ? 1 : 0);
        if (splitCase) {
            kinds += (lower ? 1 : 0) + (upper ? 1 : 0);
        } else {
            kinds += (lower || upper) ? 1 : 0;
        }
        return kinds;
    }

    /** A NUL-terminated UTF-8 byte buffer (as devices fill them) as a String. */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, Charset.forName("UTF-8"));
    }
}
