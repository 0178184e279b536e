// Stand-in for the vendor's dhplaycomponent player (not served by any registry): a time in seconds, shown
// as HH:mm:ss: the local time of day for a point in time, or hours, minutes and seconds for a
// length (less than two days).
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {
    private static final long TWO_DAYS = 2 * 24 * 3600;
    private final long seconds;

    public Time(long seconds) {
        this.seconds = seconds;
    }

    public String toShortString() {
        if (seconds >= 0 && seconds < TWO_DAYS) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }

    @Override
    public String toString() {
        return toShortString();
    }
}
