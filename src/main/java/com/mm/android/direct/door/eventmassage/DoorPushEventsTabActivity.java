/*
 * Two-tab screen for one door station message. onCreate parses the "msg" extra into a channel
 * index and a station uid, and both are passed to the record page. The radio group's change
 * listener swaps the content between that record page and a new door message list, and
 * showEventList drives the same switch from the record page.
 */
package com.mm.android.direct.door.eventmassage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.List;

/**
 * Opened from a door station message ("msg" = "channelId::deviceName::channelName::type::time"):
 * two tabs, the cloud records of that door channel and the door message list. The record page
 * registers itself here and comes back to the message list through showEventList.
 */
@Route(path = "/MainModule/activity/DoorPushEventsTabActivityPath")
public class DoorPushEventsTabActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabs;
    private Fragment recordFragment;
    /**
     * Defaults used when "msg" is missing or too short: channel "0" and an empty SN.
     */
    private String channelIndex = "0";
    private String deviceSn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_push_events_tab);
        readMessage(getIntent().getStringExtra("msg"));
        tabs = (RadioGroup) findViewById(R.id.door_events_tabs);
        tabs.setOnCheckedChangeListener(this);
        // After a recreation the fragment manager restores the shown page, so the record page is
        // only added on a first start.
        if (savedInstanceState == null) {
            showRecords();
        }
    }

    private void readMessage(String msg) {
        if (msg == null) {
            return;
        }
        String[] fields = msg.split("::");
        if (fields.length > 0) {
            channelIndex = fields[0];
        }
        if (fields.length > 1) {
            // The station is found by its name among type-1 rows. If several share the name, the
            // first one's uid is used.
            List<DeviceInfo2> devices = DeviceDao2.getInstance().getDevicesByNameAndType(fields[1], 1);
            if (devices != null && !devices.isEmpty()) {
                deviceSn = devices.get(0).getUid();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.door_events_tab_list) {
            // Each switch to the list tab builds a new message list, which reloads the stored
            // messages.
            show(new DoorMessageFragment());
        } else if (checkedId == R.id.door_events_tab_record) {
            showRecords();
        }
    }

    private void showRecords() {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("DEVICE_SNCODE", deviceSn);
        // The parent index 2 is passed unchanged to the record page.
        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 2);
        fragment.setArguments(bundle);
        show(fragment);
    }

    private void show(Fragment fragment) {
        // State loss is allowed, so a switch requested after onSaveInstanceState still goes
        // through.
        getSupportFragmentManager().beginTransaction().replace(R.id.door_events_content, fragment)
                .commitAllowingStateLoss();
    }

    /** The record page of this screen, as it registers itself on creation. */
    public void registerFragment(Fragment fragment) {
        this.recordFragment = fragment;
    }

    public Fragment getRecordFragment() {
        return recordFragment;
    }

    /** Back from the records: the door message list. */
    public void showEventList() {
        // RadioGroup.check does not call the listener when the id is already checked. In that case
        // the list is shown directly so it still reloads.
        if (tabs.getCheckedRadioButtonId() != R.id.door_events_tab_list) {
            tabs.check(R.id.door_events_tab_list);
        } else {
            show(new DoorMessageFragment());
        }
    }
}
