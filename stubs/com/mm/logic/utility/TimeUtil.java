// Stand-in for the vendor's com.mm.logic.utility helpers (vendor library, not served by any
// registry): conversions between the NetSDK's NET_TIME (local wall-clock fields), Date, Calendar
// and seconds, and date formatting.
package com.mm.logic.utility;

import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static NET_TIME buildNetTime(int year, int month, int day, int hour, int minute, int second) {
        NET_TIME t = new NET_TIME();
        t.dwYear = year;
        t.dwMonth = month;
        t.dwDay = day;
        t.dwHour = hour;
        t.dwMinute = minute;
        t.dwSecond = second;
        return t;
    }

    public static NET_TIME toNetTime(int year, int month, int day, int hour, int minute, int second) {
        return buildNetTime(year, month, day, hour, minute, second);
    }

    public static NET_TIME toNetTime(Calendar c) {
        return buildNetTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static NET_TIME toNetTime(Date date) {
        return toNetTime(toCalendar(date));
    }

    public static NET_TIME fromDate(Date date) {
        return toNetTime(date);
    }

    public static Calendar toCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static Calendar toCalendar(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c;
    }

    public static Date toDate(NET_TIME t) {
        return toCalendar(t).getTime();
    }

    /** Seconds since 1970 of the local time t. */
    public static long toSeconds(NET_TIME t) {
        return toDate(t).getTime() / 1000;
    }

    /** Same as toSeconds. */
    public static long toTimestamp(NET_TIME t) {
        return toSeconds(t);
    }

    /** Negative, 0 or positive as a is before, at or after b. */
    public static int compare(NET_TIME a, NET_TIME b) {
        return Long.compare(toSeconds(a), toSeconds(b));
    }

    public static int compareTime(NET_TIME a, NET_TIME b) {
        return compare(a, b);
    }

    /** Midnight starting t's day. */
    public static Date getDayStart(NET_TIME t) {
        Calendar c = toCalendar(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date toDayStart(NET_TIME t) {
        return getDayStart(t);
    }

    /** date moved by amount of the Calendar field. */
    public static Date add(Date date, int field, int amount) {
        Calendar c = toCalendar(date);
        c.add(field, amount);
        return c.getTime();
    }

    public static Date addTime(Date date, int field, int amount) {
        return add(date, field, amount);
    }

    /** date to the whole minute (seconds and milliseconds dropped). */
    public static Date normalizeDate(Date date) {
        Calendar c = toCalendar(date);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** A "yyyy-MM-dd HH:mm:ss" time written in pattern; text in another form is returned as it is. */
    public static String format(String time, String pattern) {
        try {
            return format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time), pattern);
        } catch (ParseException e) {
            return time;
        }
    }

    /** Milliseconds from the start of the year to a "MM-dd HH:mm" time (e.g. a summer time bound). */
    public static long parseTime(String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return f.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
