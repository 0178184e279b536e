/*
 * Serves as the view for AddDeviceTimeZonePresenter. It owns the widgets, routes their clicks, the
 * back key and activity results to the presenter, and exposes setters the presenter calls to show
 * the time zone and summer-time state. onCreate builds the views, creates the presenter, sets its
 * mode from "type", binds clicks and only then calls onTimeTypeSelected. The city is picked in a
 * separate activity (REQUEST_CITY). Summer time is picked here with date and time dialogs, and the
 * result is handed to the presenter as if it came back under REQUEST_SUMMER_TIME.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.devicemanager.presenter.AddDeviceTimeZonePresenter;
import com.mm.android.direct.cloud.devicemanager.view.AddDeviceTimeZoneView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.Locale;

/**
 * Time zone and summer time of one cloud device. Extras: "deviceEntity" (the device) and "type"
 * (1: the device exists and its current settings are read first). Saving sends the chosen city
 * and summer time to the device.
 */
public class CloudDeviceTimeZoneActivity extends BaseActivity implements AddDeviceTimeZoneView {

    /**
     * These codes arrive at the presenter through onActivityResult; REQUEST_SUMMER_TIME is also
     * used for a result built in this activity without starting another one.
     */
    private static final int REQUEST_CITY = 158;
    private static final int REQUEST_SUMMER_TIME = 160;

    private AddDeviceTimeZonePresenter presenter;
    private DeviceEntity device;

    private TextView timeZoneText;
    private ImageView summerTimeSwitch;
    private View summerTimeSelect;
    private TextView beginTimeText;
    private TextView endTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_time_zone);
        device = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        int type = getIntent().getIntExtra("type", 0);
        // bindClicks must follow the presenter's creation, since it registers the presenter as the
        // listener and would register null before it.
        initViews();
        presenter = new AddDeviceTimeZonePresenter(this, this, device);
        presenter.setMode(type);
        bindClicks();
        presenter.onTimeTypeSelected(type);
    }

    private void initViews() {
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setVisibility(View.VISIBLE);
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.cloud_add_device_time_zone);
        findViewById(R.id.title_right_image).setVisibility(View.INVISIBLE);

        timeZoneText = (TextView) findViewById(R.id.add_device_time_zone_text);
        summerTimeSwitch = (ImageView) findViewById(R.id.add_device_summer_time_switch);
        summerTimeSelect = findViewById(R.id.add_device_summer_time_select);
        beginTimeText = (TextView) findViewById(R.id.add_device_summer_time_begin);
        endTimeText = (TextView) findViewById(R.id.add_device_summer_time_end);
        // The switch starts off with the begin and end rows hidden until the presenter sets them
        // through the setters below.
        summerTimeSwitch.setSelected(false);
        summerTimeSelect.setVisibility(View.GONE);
    }

    private void bindClicks() {
        // All six views share the one presenter as their click listener.
        int[] ids = {R.id.title_left_image, R.id.add_device_time_zone, R.id.add_device_summer_time_switch,
                R.id.add_device_summer_time_select, R.id.add_device_def_switch, R.id.add_device_tiem_zone_preview};
        for (int id : ids) {
            findViewById(id).setOnClickListener(presenter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; leaving goes through the presenter's exit dialog and
        // close().
        presenter.showExitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, after the base class has seen it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getSerialNumber() {
        // With no "deviceEntity" extra the presenter gets an empty serial instead of null.
        return device == null ? "" : device.getSN();
    }

    @Override
    public void setTimeZoneText(String text) {
        timeZoneText.setText(text);
    }

    @Override
    public void setBeginSumTime(String time) {
        beginTimeText.setText(time);
    }

    @Override
    public void setEndSumTime(String time) {
        endTimeText.setText(time);
    }

    @Override
    public boolean isSummerTimeEnabled() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void setSummerTimeChecked(boolean checked) {
        summerTimeSwitch.setSelected(checked);
    }

    @Override
    public void setSummerTimeVisibility(int visibility) {
        summerTimeSelect.setVisibility(visibility);
    }

    @Override
    public void showTimeZonePicker(int areaIndex) {
        Intent intent = new Intent(this, CloudDeviceSelectTimeZoneActivity.class);
        intent.putExtra("AreaIndex", areaIndex);
        startActivityForResult(intent, REQUEST_CITY);
    }

    /**
     * Picks the begin, then the end of summer time (month, day, hour, minute) and hands the range
     * back as the summer time editor's result.
     */
    @Override
    public void showSummerTimePicker(final String begin, final String end) {
        // The end picker opens only once the begin time is fully set, so nothing reaches the
        // presenter until both bounds exist.
        pickTime(begin, new OnTimePicked() {
            @Override
            public void onPicked(final String newBegin) {
                pickTime(end, new OnTimePicked() {
                    @Override
                    public void onPicked(String newEnd) {
                        Intent data = new Intent();
                        data.putExtra("beginSumTime", newBegin);
                        data.putExtra("endSumTime", newEnd);
                        // The range is delivered straight to the presenter under the summer-time
                        // code, with the keys "beginSumTime" and "endSumTime".
                        presenter.onActivityResult(REQUEST_SUMMER_TIME, RESULT_OK, data);
                    }
                });
            }
        });
    }

    private interface OnTimePicked {
        void onPicked(String time);
    }

    /** time is "MM-dd HH:mm". */
    private void pickTime(String time, final OnTimePicked callback) {
        // parts holds month, day, hour and minute in that order.
        final int[] parts = parseTime(time);
        // The current year fills the picker only and is dropped from the output; parts[0] - 1
        // turns the 1-based month into the picker's 0-based one.
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, final int month, final int dayOfMonth) {
                // The time dialog opens in 24-hour mode from the parsed hour and minute, and only
                // after a date is set.
                new TimePickerDialog(CloudDeviceTimeZoneActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The picker's month is 0-based, hence the + 1; picking March 5 at 14:07
                        // gives month 2 and the text "03-05 14:07".
                        callback.onPicked(String.format(Locale.US, "%02d-%02d %02d:%02d",
                                month + 1, dayOfMonth, hourOfDay, minute));
                    }
                }, parts[2], parts[3], true).show();
            }
        }, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), parts[0] - 1, parts[1]);
        dateDialog.show();
    }

    private static int[] parseTime(String time) {
        // A null or malformed string throws and keeps whatever was parsed so far. "10-15" with no
        // time fails before any assignment and yields all defaults. "10-15 ab:00" keeps month 10
        // and day 15 with hour 0 and minute 0.
        int[] parts = {3, 1, 0, 0};
        try {
            String[] dayAndTime = time.split(" ");
            String[] day = dayAndTime[0].split("-");
            String[] hm = dayAndTime[1].split(":");
            parts[0] = Integer.parseInt(day[0]);
            parts[1] = Integer.parseInt(day[1]);
            parts[2] = Integer.parseInt(hm[0]);
            parts[3] = Integer.parseInt(hm[1]);
        } catch (RuntimeException e) {
            // keeps 03-01 00:00
        }
        return parts;
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showMessage(String message, int code) {
        // The message is shown together with the presenter's result code.
        showToastWithCode(message, code);
    }

    @Override
    public void close() {
        // The presenter calls this to leave, for example from its exit dialog.
        finish();
    }
}
