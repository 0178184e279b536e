package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.eventbus.event.CloudCacheEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EventPoster {

    /**
     * Tells record pages that records of that day were deleted, so cached lists are dropped and
     * reloaded; the event's message is the day as yyyy-MM-dd.
     */
    public static void postRecordDeleted(Calendar day) {
        String text = day == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        EventBus.getDefault().post(new CloudCacheEvent(text));
    }
}
