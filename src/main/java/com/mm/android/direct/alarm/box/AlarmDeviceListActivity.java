/*
 * devices and the adapter are kept in the same order. loadDevices fills devices from the store,
 * then fills the adapter with each device's alias, so a tapped row's position indexes straight
 * into devices. The list is loaded in onCreate and reloaded after any return from the add screen
 * that does not bring a device. returnDevice is the only path that sets a result. The back button
 * finishes with the default cancelled result.
 */
package com.mm.android.direct.alarm.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.alarm.AddAlarmDeviceActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警设备列表: wired alarm panels (type 3) first, then alarm boxes (type 2). The tapped device is
 * returned as "device" with RESULT_OK; the add button opens AddAlarmDeviceActivity and a device
 * added there is returned the same way.
 */
public class AlarmDeviceListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the add screen. onActivityResult checks it before taking a device from the
     * result.
     */
    private static final int REQUEST_ADD = 110;

    /**
     * Holds the devices behind the rows, by position. The adapter holds only their names.
     */
    private final List<DeviceInfo2> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_device_list);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.main_menu_alarm_all);
        ImageView add = (ImageView) findViewById(R.id.title_right_image);
        add.setImageResource(R.drawable.alarmbox_add_img_n);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.alarm_device_list);
        // Starts with an empty list; loadDevices supplies the rows.
        adapter = new ArrayAdapter<>(this, R.layout.alarm_device_list_item, R.id.alarm_device_name, new ArrayList<String>());
        listView.setAdapter(adapter);
        // Shown when the store has no devices of either type.
        listView.setEmptyView(findViewById(R.id.alarm_device_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnDevice(devices.get(position));
            }
        });
        loadDevices();
    }

    private void loadDevices() {
        // Cleared first so a reload does not append the same devices again.
        devices.clear();
        // A null from the store counts as no devices of that type.
        List<DeviceInfo2> wired = DeviceDao2.getInstance().getDevicesByType(3);
        List<DeviceInfo2> boxes = DeviceDao2.getInstance().getDevicesByType(2);
        if (wired != null) {
            devices.addAll(wired);
        }
        if (boxes != null) {
            devices.addAll(boxes);
        }
        adapter.clear();
        for (DeviceInfo2 device : devices) {
            // Only the alias is shown. Two devices with the same alias look alike but still map to
            // different entries.
            adapter.add(device.getDeviceNameAlias());
        }
        adapter.notifyDataSetChanged();
    }

    private void returnDevice(DeviceInfo2 device) {
        Intent data = new Intent();
        data.putExtra("device", device);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddAlarmDeviceActivity hands a new device back with code 101 and "device".
        if (requestCode == REQUEST_ADD && resultCode == 101 && data != null
                && data.getSerializableExtra("device") != null) {
            // The new device goes straight back to this screen's caller, as if it had been tapped.
            returnDevice((DeviceInfo2) data.getSerializableExtra("device"));
            return;
        }
        // Any other return reloads the list. This includes the cancelled result the add screen
        // gives after a wired add, so a stored device still appears.
        loadDevices();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                startActivityForResult(new Intent(this, AddAlarmDeviceActivity.class), REQUEST_ADD);
                break;
            default:
                break;
        }
    }
}
