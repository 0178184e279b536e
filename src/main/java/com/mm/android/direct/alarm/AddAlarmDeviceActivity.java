package com.mm.android.direct.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.wired.activity.AddWiredAlarmDeviceActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

/**
 * 添加报警设备: picks the kind of alarm device to add. A wireless alarm box goes straight to
 * AlarmBoxDetailActivity (add mode, device type 2); a wired alarm panel goes through
 * AddWiredAlarmDeviceActivity. When the detail page hands back the new row ("box_id" with result
 * 101), that result is passed on with the stored device added as "device".
 */
public class AddAlarmDeviceActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_BOX = 1;
    private static final int REQUEST_WIRED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_alarm_device);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.dev_add_device);
        findViewById(R.id.add_alarm_box_row).setOnClickListener(this);
        findViewById(R.id.add_wired_alarm_row).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.add_alarm_box_row:
                Intent intent = new Intent(this, AlarmBoxDetailActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("action", 1);
                intent.putExtra("deviceType", 2);
                startActivityForResult(intent, REQUEST_BOX);
                break;
            case R.id.add_wired_alarm_row:
                startActivityForResult(new Intent(this, AddWiredAlarmDeviceActivity.class), REQUEST_WIRED);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101 && data != null) {
            // The new row is handed on with the detail page's code 101 and "box_id", plus the
            // stored device itself under "device".
            int boxId = data.getIntExtra("box_id", -1);
            Intent result = new Intent();
            result.putExtra("box_id", boxId);
            DeviceInfo2 device = boxId == -1 ? null : DeviceDao2.getInstance().getDeviceById(boxId);
            if (device != null) {
                result.putExtra("device", device);
            }
            setResult(101, result);
            finish();
        } else if (resultCode == RESULT_OK) {
            // Added through the wired flow, without a row to hand back: the caller reloads.
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
