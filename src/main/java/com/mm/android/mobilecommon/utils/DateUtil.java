package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formatting and parsing. Times are epoch milliseconds in the phone's time zone;
 * the cloud exchanges times as "yyyy-MM-dd HH:mm:ss" text in that same local time.
 */
public class DateUtil {

    /** Pattern of the times the cloud sends and expects. */
    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String format(long timeMillis, String pattern) {
        return format(new Date(timeMillis), pattern);
    }

    public static String formatDate(long timeMillis, String pattern) {
        return format(timeMillis, pattern);
    }

    /** Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long timeMillis) {
        return format(timeMillis, SERVER_PATTERN);
    }

    public static String formatTime(long timeMillis, String pattern) {
        return format(timeMillis, pattern);
    }

    /**
     * Fills a String.format pattern with the current year, month, day, hour, minute and second,
     * e.g. "%04d%02d%02dT%02d%02d%02d" gives "20240131T235959".
     */
    public static String formatCurrentTime(String pattern) {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, pattern, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
    }

    /**
     * Message list time: today's messages with todayPattern, yesterday's with yesterdayPattern
     * (or the word "Yesterday" and the today pattern when it is null), older ones with
     * otherPattern.
     */
    public static String formatMessageTime(Context context, long timeMillis, String todayPattern,
                                           String yesterdayPattern, String otherPattern) {
        int days = daysBeforeToday(timeMillis);
        if (days == 0) {
            return format(timeMillis, todayPattern);
        } else if (days == 1) {
            if (yesterdayPattern != null) {
                return format(timeMillis, yesterdayPattern);
            }
            String yesterday = context != null ? context.getString(R.string.mobile_common_yesterday) : "Yesterday";
            return yesterday + " " + format(timeMillis, todayPattern);
        }
        return format(timeMillis, otherPattern);
    }

    /** Section header of a day: "Today", "Yesterday" or the date as yyyy-MM-dd. */
    public static String formatDateHeader(Context context, long timeMillis) {
        int days = daysBeforeToday(timeMillis);
        if (days == 0) {
            return context != null ? context.getString(R.string.mobile_common_today) : "Today";
        } else if (days == 1) {
            return context != null ? context.getString(R.string.mobile_common_yesterday) : "Yesterday";
        }
        return format(timeMillis, DATE_PATTERN);
    }

    /** Parses text in the given pattern; null when the text is empty or does not match. */
    public static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Epoch milliseconds as the cloud's time text. */
    public static String toServerTime(long timeMillis) {
        return format(timeMillis, SERVER_PATTERN);
    }

    /** The cloud's time text ("yyyy-MM-dd HH:mm:ss", or "yyyy-MM-ddTHH:mm:ss") as epoch ms; 0 if unreadable. */
    public static long parseTime(String serverTime) {
        if (TextUtils.isEmpty(serverTime)) {
            return 0;
        }
        Date date = parse(serverTime.trim().replace('T', ' '), SERVER_PATTERN);
        if (date == null) {
            date = parse(serverTime.trim(), DATE_PATTERN);
        }
        if (date == null) {
            // a plain number is taken as epoch seconds or milliseconds
            try {
                long value = Long.parseLong(serverTime.trim());
                return value < 100000000000L ? value * 1000L : value;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return date.getTime();
    }

    public static long parseMessageTime(String serverTime) {
        return parseTime(serverTime);
    }

    public static long normalizeTime(String serverTime) {
        return parseTime(serverTime);
    }

    /** The cloud's time text converted to the display form "yyyy-MM-dd HH:mm:ss". */
    public static String convertAlarmTime(String serverTime) {
        long time = parseTime(serverTime);
        return time == 0 ? "" : formatTime(time);
    }

    public static long toMillis(String serverTime) {
        return parseTime(serverTime);
    }

    /** Epoch seconds to milliseconds. */
    public static long toMillis(long seconds) {
        return seconds * 1000L;
    }

    /** Identifies the current day (year * 1000 + day of year); changes at midnight. */
    public static int getCurrentDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    /** True when the calendar's day is before today. */
    public static boolean isBeforeToday(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        return daysBeforeToday(calendar.getTimeInMillis()) > 0;
    }

    /** Raw offset of the phone's time zone from UTC, in seconds. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /** Offset from UTC in effect now (daylight saving included), in seconds. */
    public static int getCurrentDate() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    private static int daysBeforeToday(long timeMillis) {
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeMillis);
        clearTime(day);
        long diff = today.getTimeInMillis() - day.getTimeInMillis();
        return (int) Math.round(diff / (24d * 3600d * 1000d));
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
