/*
 * Shows a horizontal strip of DAY_COUNT equal-width day cells, each labelled with a short weekday
 * over a two-digit day of the month, and keeps one of them selected. refresh rebuilds the days
 * from buildDays and the cells, then selects today without calling the listener. A tap on any
 * other cell moves the selection and reports its index and midnight date to the DayChangeListener.
 * buildDays is static and also builds the day list of the alarm message pager, so both lists hold
 * equal Date values at the same positions.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.messagemodule.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The strip of the last DAY_COUNT days (oldest first, today last) above the alarm messages. A tap
 * on a day selects it and tells the DayChangeListener its position and date (midnight of that
 * day).
 */
public class MessageDateView extends LinearLayout implements View.OnClickListener {

    /**
     * Sets both the cell count of the strip and, through buildDays, the page count of the alarm
     * message pager.
     */
    public static final int DAY_COUNT = 7;

    /**
     * Called only from a tap that changes the selection; refresh and repeat taps do not call it.
     */
    public interface DayChangeListener {
        void onDayChanged(int position, Date date);
    }

    /**
     * Kept parallel to dayViews: index i in both lists, and the tag of cell i, refer to the same
     * day.
     */
    private final List<Date> dateList = new ArrayList<>();
    private final List<TextView> dayViews = new ArrayList<>();
    private DayChangeListener dayChangeListener;
    /**
     * -1 until the first refresh, meaning no cell is selected.
     */
    private int selected = -1;

    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setDayChangeListener(DayChangeListener listener) {
        this.dayChangeListener = listener;
    }

    /**
     * Returns the live list, not a copy; each refresh clears and refills it in place.
     */
    public List<Date> getDateList() {
        return dateList;
    }

    /** The days ending today, oldest first, each at 00:00:00. */
    public static List<Date> buildDays() {
        List<Date> days = new ArrayList<>();
        // Uses the default time zone and locale, so "today" follows the device clock.
        Calendar calendar = Calendar.getInstance();
        // Zeroing the hour, minute, second and millisecond makes every entry midnight, so
        // Date.equals matches days built at different moments of the same day, as the pager
        // adapter's contains check needs.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Steps back DAY_COUNT - 1 days: with 7 days and today the 10th, the first entry is the
        // 4th and the last is the 10th.
        calendar.add(Calendar.DATE, -(DAY_COUNT - 1));
        for (int i = 0; i < DAY_COUNT; i++) {
            // getTime returns a new Date each time, so later changes to the calendar do not alter
            // entries already added.
            days.add(calendar.getTime());
            // Adding to DATE rolls over month and year ends, for example 30 April is followed by 1
            // May.
            calendar.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * Rebuilds the days up to today (the date may have changed) and selects today; returns its
     * position.
     */
    public int refresh() {
        // The strip has no cells until this runs, since the constructors add none, so refresh must
        // be called before the view can be tapped.
        dateList.clear();
        dateList.addAll(buildDays());
        removeAllViews();
        dayViews.clear();
        // For example the 4th of a month on a Monday in an English locale shows as "Mon" over
        // "04".
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        for (int i = 0; i < dateList.size(); i++) {
            Date date = dateList.get(i);
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            // Padding values here are raw pixels, not scaled for screen density.
            dayView.setPadding(0, 12, 0, 12);
            dayView.setText(weekFormat.format(date) + "\n" + dayFormat.format(date));
            // The tag carries the index that onClick reads back to find the cell's date.
            dayView.setTag(i);
            dayView.setOnClickListener(this);
            // A zero width with weight 1 gives every cell an equal share of the strip's width.
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            dayViews.add(dayView);
        }
        // Selects the last cell, which is today, and returns its index, DAY_COUNT - 1.
        select(dateList.size() - 1);
        return selected;
    }

    /**
     * Restyles every cell, so exactly one is marked selected afterwards: white text on the
     * selected colour, all others the date text colour on a transparent background.
     */
    private void select(int position) {
        selected = position;
        for (int i = 0; i < dayViews.size(); i++) {
            TextView dayView = dayViews.get(i);
            boolean isSelected = i == position;
            dayView.setSelected(isSelected);
            dayView.setTextColor(isSelected ? Color.WHITE : getResources().getColor(R.color.message_module_date_text));
            dayView.setBackgroundColor(isSelected ? getResources().getColor(R.color.message_module_date_selected) : Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the cell's index in refresh.
        int position = (Integer) v.getTag();
        // Tapping the cell that is already selected changes nothing and calls no listener.
        if (position == selected) {
            return;
        }
        select(position);
        if (dayChangeListener != null) {
            // The date reported is the midnight Date at the same index as the tapped cell.
            dayChangeListener.onDayChanged(position, dateList.get(position));
        }
    }
}
