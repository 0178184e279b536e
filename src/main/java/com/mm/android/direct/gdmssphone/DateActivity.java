/*
 * Lets the user set a start and end time and a record type, then hands them back to the caller.
 * onCreate seeds the range with today's midnight and the current minute, and wires every view to
 * onClick. pick chains a date dialog into a time dialog that edits start or end in place, and
 * showTimes redraws both texts from the two calendars. Confirming runs checkRange first, so a
 * result is only set for a forward range within one calendar day.
 */
package com.mm.android.direct.gdmssphone;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks the time range and record type of a playback after a channel was chosen in the device
 * list. The result (RESULT_OK) carries "picture" (as received), "playbackType" (-1 all, 0 normal,
 * 1 alarm, 2 motion, 3 smart), "startTime" and "endTime" (Dates), the same extras the playback
 * channel picker returns.
 */
public class DateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Locale.US keeps ASCII digits whatever the device locale; minutes are the finest unit shown,
     * which is why both calendars drop seconds.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    /**
     * Both calendars start at the moment of construction; onCreate then moves start back to
     * midnight, while end keeps the current hour and minute.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    /**
     * Not used here, only passed back unchanged in the result.
     */
    private boolean picture;
    private int playbackType = -1;

    private TextView startText;
    private TextView endText;
    private ImageView[] typeViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_date_select);
        picture = getIntent().getBooleanExtra("picture", false);
        // The day so far: from midnight until now.
        start.set(Calendar.HOUR_OF_DAY, 0);
        // Zeroing seconds and milliseconds makes the returned Dates match the displayed minutes,
        // e.g. a current time of 14:37:52 is returned as 14:37:00.
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        ((TextView) findViewById(R.id.title_center)).setText(R.string.pb_select_time);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        startText = (TextView) findViewById(R.id.start_time_text);
        endText = (TextView) findViewById(R.id.end_time_text);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        // Order matters: selectType finds a type's box at index type + 1, so all must stay first
        // and smart last.
        typeViews = new ImageView[]{
                (ImageView) findViewById(R.id.all_checkbox),
                (ImageView) findViewById(R.id.normal_checkbox),
                (ImageView) findViewById(R.id.alarm_checkbox),
                (ImageView) findViewById(R.id.motion_checkbox),
                (ImageView) findViewById(R.id.smart_checkbox)};
        for (ImageView view : typeViews) {
            view.setOnClickListener(this);
        }
        // start_parent is the confirm control that validates and returns the range.
        findViewById(R.id.start_parent).setOnClickListener(this);
        selectType(-1);
        showTimes();
    }

    private void showTimes() {
        startText.setText(format.format(start.getTime()));
        endText.setText(format.format(end.getTime()));
    }

    /** -1 all, 0 normal, 1 alarm, 2 motion, 3 smart; typeViews[type + 1] is its box. */
    private void selectType(int type) {
        playbackType = type;
        for (int i = 0; i < typeViews.length; i++) {
            // Exactly one box ends up selected, e.g. type 2 selects index 3, the motion box.
            typeViews[i].setSelected(i == type + 1);
        }
    }

    /** Asks for the date, then the time, of one end of the range. */
    private void pick(final Calendar target) {
        // Month values are zero-based in both DatePickerDialog and Calendar, so they pass through
        // unchanged; the time dialog opens only after a date is set.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Setting year, month and day leaves the hour and minute untouched, so the time
                // dialog opens at the old time.
                target.set(year, month, day);
                new TimePickerDialog(DateActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        target.set(Calendar.HOUR_OF_DAY, hour);
                        target.set(Calendar.MINUTE, minute);
                        showTimes();
                    }
                }, target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE), true).show();
            }
        }, target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** The range must run forwards and lie within one day, as a device search does. */
    private boolean checkRange() {
        Date from = start.getTime();
        Date to = end.getTime();
        // Equal times fail too, e.g. 10:00 to 10:00.
        if (!to.after(from)) {
            showToast(R.string.pb_time_order_error, 0);
            return false;
        }
        // A range such as 23:00 to 01:00 of the next day passes the order test but fails here,
        // since the day of year differs.
        if (start.get(Calendar.YEAR) != end.get(Calendar.YEAR)
                || start.get(Calendar.DAY_OF_YEAR) != end.get(Calendar.DAY_OF_YEAR)) {
            showToast(R.string.pb_time_same_day, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.start_time_text) {
            pick(start);
        } else if (id == R.id.end_time_text) {
            pick(end);
        } else if (id == R.id.all_checkbox) {
            selectType(-1);
        } else if (id == R.id.normal_checkbox) {
            selectType(0);
        } else if (id == R.id.alarm_checkbox) {
            selectType(1);
        } else if (id == R.id.motion_checkbox) {
            selectType(2);
        } else if (id == R.id.smart_checkbox) {
            selectType(3);
        } else if (id == R.id.start_parent) {
            if (!checkRange()) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("picture", picture);
            data.putExtra("playbackType", playbackType);
            // getTime builds a new Date from the calendar; Date is Serializable, so it travels as
            // a Serializable extra.
            data.putExtra("startTime", start.getTime());
            data.putExtra("endTime", end.getTime());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
