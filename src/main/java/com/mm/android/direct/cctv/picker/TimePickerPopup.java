package com.mm.android.direct.cctv.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.mm.android.direct.indonesiaaceLite.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup to pick the hour and minute on the day of the date given with
 * {@link #setDate(Date)}; on confirm it reports that day with the picked time to its listener.
 */
public class TimePickerPopup extends PopupWindow implements View.OnClickListener {

    /** Receives the picked date and time. */
    public interface TimePickerListener {
        void onEndDatePicked(Date date);
    }

    private final TimePicker timePicker;
    private final Button confirmButton;
    private final Button cancelButton;
    private TimePickerListener listener;
    private final Calendar calendar = Calendar.getInstance();

    public TimePickerPopup(Context context, int width, int height) {
        super(width, height);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.common_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = new Button(context);
        confirmButton.setText(R.string.common_confirm);
        confirmButton.setOnClickListener(this);
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancelButton, weight);
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(weight));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(timePicker, pickerParams);
        setContentView(root);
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
    public Date getDate() {
        Calendar picked = (Calendar) calendar.clone();
        picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        picked.set(Calendar.MINUTE, timePicker.getMinute());
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        return picked.getTime();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onEndDatePicked(getDate());
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
