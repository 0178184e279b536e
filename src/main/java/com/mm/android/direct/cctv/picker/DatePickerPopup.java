package com.mm.android.direct.cctv.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.direct.indonesiaaceLite.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup to pick a day. The time of day of the date given with {@link #setDate(Date)} is kept;
 * on confirm the popup reports the picked day with that time to its listener.
 */
public class DatePickerPopup extends PopupWindow implements View.OnClickListener {

    /** Receives the picked day. */
    public interface PopupDismissListener {
        void onStartDatePicked(Date date);
    }

    private final DatePicker datePicker;
    private final Button confirmButton;
    private final Button cancelButton;
    private PopupDismissListener listener;
    private final Calendar calendar = Calendar.getInstance();

    public DatePickerPopup(Context context, int width, int height) {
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

        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        datePicker.setMaxDate(System.currentTimeMillis());
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(datePicker, pickerParams);
        setContentView(root);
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
    public Date getDate() {
        Calendar picked = (Calendar) calendar.clone();
        picked.set(Calendar.YEAR, datePicker.getYear());
        picked.set(Calendar.MONTH, datePicker.getMonth());
        picked.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        return picked.getTime();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onStartDatePicked(getDate());
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
