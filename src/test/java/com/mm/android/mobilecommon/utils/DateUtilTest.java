/*
 * Checks how DateUtil converts between cloud time strings and epoch milliseconds in the default
 * time zone, and how it builds the message list's day-relative labels. The first test round-trips
 * a parsed value through formatTime, then checks that a 'T' separator, surrounding spaces, a
 * date-only string and bare epoch numbers all parse; 0 and "" are the failure results. The second
 * builds noon timestamps for today, yesterday and ten days back, so the labels don't depend on the
 * hour the test runs.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cloud's time texts and the message list's time labels. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void cloudTimesParseAndFormatBack() {
        long t = DateUtil.parseTime("2024-01-31 23:59:58");
        assertEquals("2024-01-31 23:59:58", DateUtil.formatTime(t));
        // Equal results show that the T form and the space-padded form parse to the same instant.
        assertEquals(t, DateUtil.parseTime("2024-01-31T23:59:58"));
        assertEquals(t, DateUtil.parseTime(" 2024-01-31 23:59:58 "));
        assertEquals("24/01/31 23:59:58", TimeUtils.formatTime(t, "yy/MM/dd HH:mm:ss"));
        // A date without a time parses to the start of that day.
        assertEquals("2024-01-31 00:00:00", DateUtil.formatTime(DateUtil.parseTime("2024-01-31")));
        // plain numbers are epoch seconds or milliseconds
        assertEquals(1706745598000L, DateUtil.parseTime("1706745598"));
        assertEquals(1706745598123L, DateUtil.parseTime("1706745598123"));
        // unreadable text
        assertEquals(0, DateUtil.parseTime("yesterday"));
        assertEquals(0, DateUtil.parseTime(""));
        assertEquals("", DateUtil.convertAlarmTime("garbage"));
        assertEquals("2024-01-31 23:59:58", DateUtil.convertAlarmTime("2024-01-31T23:59:58"));
        // the device time set by the sync screen
        assertTrue(DateUtil.formatCurrentTime("%04d%02d%02dT%02d%02d%02d").matches("\\d{8}T\\d{6}"));
    }

    @Test
    public void messageTimesByDay() {
        Context context = RuntimeEnvironment.getApplication();
        long today = noon(0);
        long yesterday = noon(-1);
        long older = noon(-10);
        // Expected texts are built with DateUtil.format, so they follow the same zone and locale
        // as the code under test.
        assertEquals(DateUtil.format(today, "HH:mm"),
                DateUtil.formatMessageTime(context, today, "HH:mm", null, "yy/MM/dd"));
        assertEquals("Yesterday " + DateUtil.format(yesterday, "HH:mm"),
                DateUtil.formatMessageTime(context, yesterday, "HH:mm", null, "yy/MM/dd"));
        assertEquals(DateUtil.format(older, "yy/MM/dd"),
                DateUtil.formatMessageTime(context, older, "HH:mm", null, "yy/MM/dd"));
        assertEquals("Today", DateUtil.formatDateHeader(context, today));
        assertEquals("Yesterday", DateUtil.formatDateHeader(context, yesterday));
        assertEquals(DateUtil.format(older, "yyyy-MM-dd"), DateUtil.formatDateHeader(context, older));
    }

    /**
     * Noon keeps each value well inside its day, so the day comparison can't flip with the hour;
     * Calendar.add rolls over month and year ends, so -10 from the 5th lands in the previous
     * month.
     */
    private static long noon(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
