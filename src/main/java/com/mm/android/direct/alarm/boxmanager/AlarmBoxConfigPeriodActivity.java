/*
 * Editor for a box's weekly arm schedule. The schedule and device come in as extras, and refresh
 * turns each day's enabled sections into one text row. Taps edit the schedule object in place
 * before the list is rebuilt. Saving sends the whole edited schedule to the box in the background;
 * on success the page closes, on failure it stays open with the edits kept.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_TSECT;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.task.EnableArmScheduleTask;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 布防时间段: the box's arm schedule ("time", read by ArmScheduleTask) for "device", one row per
 * week day with its enabled time sections. Tapping a day switches its first section between the
 * whole day and off; the title button writes the schedule back (EnableArmScheduleTask, which
 * also turns the schedule on).
 */
public class AlarmBoxConfigPeriodActivity extends BaseActivity implements View.OnClickListener,
        EnableArmScheduleTask.EnableArmScheduleCallback {

    /**
     * Edited in place by list taps and sent as a whole on save; row position n maps to
     * stuTimeSection[n].
     */
    private NET_CFG_ARMSCHEDULE_INFO schedule;
    private DeviceInfo2 device;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_box_config_period);
        schedule = (NET_CFG_ARMSCHEDULE_INFO) getIntent().getSerializableExtra("time");
        device = (DeviceInfo2) getIntent().getSerializableExtra("device");
        // Without the extra a fresh schedule object is used, so refresh and the tap handler still
        // have an object to read.
        if (schedule == null) {
            schedule = new NET_CFG_ARMSCHEDULE_INFO();
        }
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.alarm_box_arm_period);
        View save = findViewById(R.id.title_right_image);
        save.setBackgroundResource(R.drawable.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        ListView list = (ListView) findViewById(R.id.period_list);
        adapter = new ArrayAdapter<>(this, R.layout.alarm_device_list_item, R.id.alarm_device_name, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only section 0 of the tapped day changes; any other enabled sections of that day
                // stay as they are and still show in the row.
                NET_TSECT first = schedule.stuTimeSection[position][0];
                if (first.bEnable) {
                    first.bEnable = false;
                } else {
                    first.bEnable = true;
                    first.iBeginHour = 0;
                    first.iBeginMin = 0;
                    first.iBeginSec = 0;
                    first.iEndHour = 23;
                    first.iEndMin = 59;
                    first.iEndSec = 59;
                }
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        String[] days = getResources().getStringArray(R.array.alarm_box_week_days);
        adapter.clear();
        // Rows stop at the shorter of the day names and the schedule's day array, so a row's
        // position is also its day index for the tap handler.
        for (int day = 0; day < days.length && day < schedule.stuTimeSection.length; day++) {
            StringBuilder text = new StringBuilder(days[day]).append("  ");
            boolean any = false;
            for (NET_TSECT sect : schedule.stuTimeSection[day]) {
                if (sect.bEnable) {
                    // Seconds are left out of the text, e.g. a whole-day section shows as
                    // 00:00-23:59; several enabled sections of one day are joined with commas.
                    text.append(any ? ", " : "").append(String.format(Locale.US, "%02d:%02d-%02d:%02d",
                            sect.iBeginHour, sect.iBeginMin, sect.iEndHour, sect.iEndMin));
                    any = true;
                }
            }
            // A day with no enabled section shows the off text after its name.
            if (!any) {
                text.append(getString(R.string.alarm_box_period_off));
            }
            adapter.add(text.toString());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                // Without a device, save does nothing and the page stays open.
                if (device != null) {
                    showProgressDialog(R.string.common_msg_wait, false);
                    new EnableArmScheduleTask(device, this, schedule).execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(int errorCode) {
        dismissProgressDialog();
        // Only a zero error code closes the page; otherwise the edits stay in schedule, so the
        // user can save again.
        if (errorCode == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(R.string.common_connect_failed);
        }
    }
}
