package com.mm.android.direct.cctv.picker;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup to pick a day. The time of day of the date given with {@link #setDate(Date)} is kept;
 * on confirm the popup reports the picked day with that time to its listener.
 */
public class DatePickerPopup extends PickerPopup {

    /** Receives the picked day. */
    public interface PopupDismissListener {
        void onStartDatePicked(Date date);
    }

    private final DatePicker datePicker;
    private PopupDismissListener listener;

    public DatePickerPopup(Context context, int width, int height) {
        super(context, width, height);
        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        datePicker.setMaxDate(System.currentTimeMillis());
        setPicker(datePicker);
    }

    public void setListener(PopupDismissListener listener) {
        this.listener = listener;
    }

    /** Shows the day of the given date (today when null). */
    public void setDate(Date date) {
        calendar.setTime(date != null ? date : new Date());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The shown day with the time of day of the date last set. */
    @Override
    public Date getDate() {
        Calendar picked = (Calendar) calendar.clone();
        picked.set(Calendar.YEAR, datePicker.getYear());
        picked.set(Calendar.MONTH, datePicker.getMonth());
        picked.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        return picked.getTime();
    }

    @Override
    protected void onPicked(Date date) {
        if (listener != null) {
            listener.onStartDatePicked(date);
        }
    }
}
