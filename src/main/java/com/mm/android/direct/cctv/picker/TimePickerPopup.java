package com.mm.android.direct.cctv.picker;

import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup to pick the hour and minute on the day of the date given with
 * {@link #setDate(Date)}; on confirm it reports that day with the picked time to its listener.
 */
public class TimePickerPopup extends PickerPopup {

    /** Receives the picked date and time. */
    public interface TimePickerListener {
        void onEndDatePicked(Date date);
    }

    private final TimePicker timePicker;
    private TimePickerListener listener;

    public TimePickerPopup(Context context, int width, int height) {
        super(context, width, height);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        setPicker(timePicker);
    }

    public void setListener(TimePickerListener listener) {
        this.listener = listener;
    }

    /** Keeps the day of the given date (today when null) and shows its hour and minute. */
    public void setDate(Date date) {
        calendar.setTime(date != null ? date : new Date());
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    /** The day last set with the shown hour and minute, seconds cleared. */
    @Override
    public Date getDate() {
        Calendar picked = (Calendar) calendar.clone();
        picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        picked.set(Calendar.MINUTE, timePicker.getMinute());
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        return picked.getTime();
    }

    @Override
    protected void onPicked(Date date) {
        if (listener != null) {
            listener.onEndDatePicked(date);
        }
    }
}
