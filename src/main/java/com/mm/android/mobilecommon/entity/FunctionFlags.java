/*
 * Turns a text list of function names into a bit mask with one power of two per function. Callers
 * test a function with (flags & FUNC_X) != 0.
 */
package com.mm.android.mobilecommon.entity;

public class FunctionFlags {
    public static final String TAG = FunctionFlags.class.getSimpleName();

    public static final int FUNC_PREVIEW = 1;
    public static final int FUNC_CONFIG = 2;
    public static final int FUNC_MESSAGE = 4;
    public static final int FUNC_VIDEO = 8;
    public static final int FUNC_REALTIME_DATA = 16;
    public static final int FUNC_LOCAL_STORAGE = 32;
    public static final int FUNC_CLOUD_MANAGE = 64;
    public static final int FUNC_REMOTE_SECURITY = 128;

    public static int parseFlags(String itemString) {
        int item = 0;
        if (itemString != null) {
            // Each check uses contains, so substrings count: "videoMonitor,alarmMsg" gives 1|4 =
            // 5, and "localVideoRecord" alone also matches "videoRecord" and gives 32|8 = 40. The
            // check is case-sensitive, so "seniorConfigure" does not set FUNC_CONFIG. A null
            // string gives 0.
            if (itemString.contains("videoMonitor")) {
                item |= FUNC_PREVIEW;
            }
            if (itemString.contains("configure")) {
                item |= FUNC_CONFIG;
            }
            if (itemString.contains("alarmMsg")) {
                item |= FUNC_MESSAGE;
            }
            if (itemString.contains("videoRecord")) {
                item |= FUNC_VIDEO;
            }
            if (itemString.contains("realtime")) {
                item |= FUNC_REALTIME_DATA;
            }
            if (itemString.contains("localVideoRecord")) {
                item |= FUNC_LOCAL_STORAGE;
            }
            if (itemString.contains("cloudRecordManage")) {
                item |= FUNC_CLOUD_MANAGE;
            }
            if (itemString.contains("seniorConfigure")) {
                item |= FUNC_REMOTE_SECURITY;
            }
        }
        return item;
    }
}
