package com.mm.android.direct.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.boxmanager.BoxManagerFragment;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

/**
 * 报警主机首页: the alarm section on its own, with two tabs: the box page (AlarmBoxFragment) and
 * the box list (BoxManagerFragment). "box_id" in the extras picks the box shown first; without
 * it the box page picks the first stored one. While the box list is in card-select mode the tab
 * bar is hidden.
 */
public class AlarmActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabs;
    private int boxId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity);
        tabs = (RadioGroup) findViewById(R.id.alarm_tabs);
        tabs.setOnCheckedChangeListener(this);
        readBoxId(getIntent());
        if (savedInstanceState == null) {
            showBoxPage();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readBoxId(intent);
        if (tabs.getCheckedRadioButtonId() == R.id.alarm_tab_box) {
            showBoxPage();
        } else {
            tabs.check(R.id.alarm_tab_box);
        }
    }

    private void readBoxId(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            boxId = intent.getExtras().getInt("box_id", boxId);
        }
    }

    private void showBoxPage() {
        AlarmBoxFragment fragment = new AlarmBoxFragment();
        DeviceInfo2 device = boxId == -1 ? null : DeviceDao2.getInstance().getDeviceById(boxId);
        if (device != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            fragment.setArguments(bundle);
        }
        show(fragment);
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.alarm_content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.alarm_tab_box) {
            showBoxPage();
        } else if (checkedId == R.id.alarm_tab_manager) {
            show(new BoxManagerFragment());
        }
    }

    /** The box list switched to picking boxes for a device card: the tabs step aside. */
    public void onCardModeEnter() {
        tabs.setVisibility(View.GONE);
    }

    public void onCardModeExit() {
        tabs.setVisibility(View.VISIBLE);
    }

    /** A box was deleted in the list; if it was the one to show, the box page picks another. */
    public void onBoxDeleted(int deviceId) {
        if (deviceId == boxId) {
            boxId = -1;
        }
    }
}
