/*
 * Static helpers for message notifications: they cancel posted notifications, track which message
 * categories were shown, decide from the message type whether a push should alert, compare and
 * store per-key timestamps in preferences, and set or clear the two low bits of a media message
 * level. The maps are process-wide static state shared by all callers.
 */
package com.mm.android.messagemodule.action;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.Message2.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageType;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class MessageUtils {

    private static int notifyCount = 0;
    private static volatile String lastKey = "";
    private static volatile long lastTime = 0;
    private static Map<Integer, Integer> flagsById = new HashMap<>();
    private static Map<String, Integer> shownTypes = new HashMap<>();

    /**
     * Does nothing for a null context; otherwise cancels every notification the app posted and
     * empties flagsById along with them.
     */
    public static void clearNotifications(Context context) {
        if (context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            flagsById.clear();
        }
    }

    /**
     * Keeps only bit 1 of the level and drops any higher bits too: level 3 becomes 1 and level 6
     * becomes 0.
     */
    public static void clearBit2(MediaMessage old) {
        if (old != null) {
            old.setLevel(old.getLevel() & 1);
        }
    }

    /**
     * Records the category under its enum name; marking the same category twice still leaves one
     * entry.
     */
    public static void markShown(MessageCategory category) {
        if (category != null && shownTypes != null) {
            shownTypes.put(category.name(), 1);
        }
    }

    /**
     * Compares case-insensitively: the six door, temperature and humidity types and the fault,
     * battery and electric types give false, and anything else, including null, gives true.
     */
    public static boolean shouldNotify(String key) {
        boolean notify = !MessageType.beOpenedDoor.name().equalsIgnoreCase(key)
                && !MessageType.engineOpenedDoor.name().equalsIgnoreCase(key)
                && !MessageType.highTemAbnormal.name().equalsIgnoreCase(key)
                && !MessageType.lowTemAbnormal.name().equalsIgnoreCase(key)
                && !MessageType.highHumAbnormal.name().equalsIgnoreCase(key)
                && !MessageType.lowHumAbnormal.name().equalsIgnoreCase(key);
        return MessageType.faultAlarm.name().equalsIgnoreCase(key)
                || MessageType.batteryAbnormal.name().equalsIgnoreCase(key)
                || MessageType.electricAbnormal.name().equalsIgnoreCase(key) ? false : notify;
    }

    /**
     * The NiceDay key is due when the stored time is later than the given one; every other key is
     * due when the given time is later, so stored 100 and given 150 is due.
     */
    public static boolean isDue(String key, long time, Context context) {
        long last = PreferenceHelper.getInstance(context).getLong(key);
        return TextUtils.equals(key, MessageCategory.NiceDay.name()) ? last > time : time > last;
    }

    /**
     * Keeps only bit 2 of the level: level 3 becomes 2 and level 1 becomes 0.
     */
    public static void clearBit1(MediaMessage old) {
        if (old != null) {
            old.setLevel(old.getLevel() & 2);
        }
    }

    public static void unmarkShown(MessageCategory category) {
        if (category != null && shownTypes != null) {
            shownTypes.remove(category.name());
        }
    }

    /**
     * Stores the time under the same key that isDue reads back.
     */
    public static void saveTime(String key, long time, Context context) {
        PreferenceHelper.getInstance(context).putLong(key, time);
    }

    /**
     * keyString must not be null, since the PM2.5 check calls replace on it; dots are stripped
     * only for that check, so pm2.5Abnormal matches pm25Abnormal.
     */
    public static boolean isElectricOrAir(String keyString) {
        return MessageType.alkElec.name().equalsIgnoreCase(keyString)
                || MessageType.litElec.name().equalsIgnoreCase(keyString)
                || MessageType.electricity.name().equalsIgnoreCase(keyString)
                || MessageType.pm25Abnormal.name().equalsIgnoreCase(keyString.replace(".", ""))
                || MessageType.vocAbnormal.name().equalsIgnoreCase(keyString);
    }

    /**
     * Sets bit 2 and keeps the rest: level 1 becomes 3.
     */
    public static void setBit2(MediaMessage old) {
        if (old != null) {
            old.setLevel(old.getLevel() | 2);
        }
    }

    /**
     * Sets bit 1 and keeps the rest: level 2 becomes 3.
     */
    public static void setBit1(MediaMessage old) {
        if (old != null) {
            old.setLevel(old.getLevel() | 1);
        }
    }
}
