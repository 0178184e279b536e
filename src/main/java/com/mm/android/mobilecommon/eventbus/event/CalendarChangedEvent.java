package com.mm.android.mobilecommon.eventbus.event;

import java.util.Calendar;

/**
 * Posted when the day shown by record pages should change (for example after records of a day
 * were deleted); carries that day when known.
 */
public class CalendarChangedEvent extends StringEvent {

    private Calendar calendar;

    public CalendarChangedEvent(String message) {
        super(message);
    }

    public CalendarChangedEvent(String message, Calendar calendar) {
        super(message);
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
