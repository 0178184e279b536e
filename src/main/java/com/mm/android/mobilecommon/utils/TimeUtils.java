package com.mm.android.mobilecommon.utils;

/**
 * Time text helpers; same formatting as {@link DateUtil}.
 */
public class TimeUtils {

    public static String formatTime(long timeMillis, String pattern) {
        return DateUtil.format(timeMillis, pattern);
    }
}
