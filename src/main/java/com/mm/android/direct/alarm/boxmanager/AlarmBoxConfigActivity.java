/*
 * Settings page of one alarm box. The title shows the box alias, and tapping the schedule row
 * reads the arm schedule from the box in the background. On success it opens the period editor
 * with that schedule and the same device; a failed read shows a connection error instead.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.task.ArmScheduleTask;
import com.mm.device.DeviceInfo2;

/**
 * 报警主机配置: the settings of one box ("device"): its arm schedule, read from the box with
 * ArmScheduleTask, then edited in AlarmBoxConfigPeriodActivity. (Scenes are edited from the box
 * page's mode chooser.)
 */
public class AlarmBoxConfigActivity extends BaseActivity implements View.OnClickListener,
        ArmScheduleTask.ArmScheduleCallback {

    private DeviceInfo2 device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_box_config);
        // device is null when the extra is missing; the title then stays empty and the schedule
        // row does nothing.
        device = (DeviceInfo2) getIntent().getSerializableExtra("device");
        findViewById(R.id.title_left_image).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(device != null ? device.getDeviceNameAlias() : "");
        findViewById(R.id.alarm_config_period_row).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.alarm_config_period_row:
                if (device != null) {
                    // The dialog opened here is dismissed in onResult, on success and on failure
                    // alike.
                    showProgressDialog(R.string.common_msg_get_cfg, false);
                    new ArmScheduleTask(device, this).execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(int errorCode, NET_CFG_ARMSCHEDULE_INFO schedule) {
        dismissProgressDialog();
        // Error code 0 means the read worked; the schedule goes as the "time" extra the period
        // page reads, and device goes along so that page can write the schedule back.
        if (errorCode == 0) {
            Intent intent = new Intent(this, AlarmBoxConfigPeriodActivity.class);
            intent.putExtra("time", schedule);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            showToast(R.string.common_connect_failed);
        }
    }
}
