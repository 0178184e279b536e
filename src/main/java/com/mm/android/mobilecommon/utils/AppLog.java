package com.mm.android.mobilecommon.utils;

import android.util.Log;

/**
 * App-wide logging helpers; every method takes a tag and a message and writes to logcat.
 * {@link #setEnabled(boolean)} turns debug output off (warnings are always written).
 */
public class AppLog {

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(safe(tag), safe(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(safe(tag), safe(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(safe(tag), safe(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(safe(tag), safe(msg));
    }

    private static String safe(String s) {
        return s == null ? "null" : s;
    }
}
