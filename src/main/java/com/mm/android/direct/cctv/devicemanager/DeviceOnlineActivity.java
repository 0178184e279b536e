/*
 * Drives a timed LAN search through INetSDK and keeps the answers in foundDevices, the list the
 * adapter draws. SDK answers are posted to the main looper, so the list, the adapter and the state
 * text change only on the main thread. searchHandle is nonzero only while a search runs.
 * startSearch, searchTimeout and onDestroy all end a search through stopSearch, and updateState
 * reads the handle to choose its text. A tap hands the device to DeviceDetailActivity, and that
 * page's result decides whether this screen closes.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;

import java.util.ArrayList;
import java.util.List;

/**
 * "Online device search" of the device list's add popup (opened only on Wi-Fi): searches the local
 * network for devices and lists the ones that answer. A tap opens the add page filled with the
 * device's IP address and port; its results go back to the device list like the other add flows
 * (101 with the preview extras, or RESULT_OK).
 */
public class DeviceOnlineActivity extends BaseActivity implements View.OnClickListener {

    /** How long a search runs before the list is final. */
    private static final long SEARCH_TIME_MS = 5000;

    /**
     * Shared by the adapter and onDeviceFound; read and changed on the main thread only.
     */
    private final List<DEVICE_NET_INFO_EX> foundDevices = new ArrayList<>();
    /**
     * Handler on the main looper: it carries the SDK answers and the search timeout to the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ListView listView;
    private TextView stateView;
    private DeviceAdapter adapter;
    /**
     * SDK handle of the running search; 0 when none runs.
     */
    private long searchHandle;

    /**
     * Ends the search after SEARCH_TIME_MS and shows the final count, or that none was found.
     */
    private final Runnable searchTimeout = new Runnable() {
        @Override
        public void run() {
            stopSearch();
            updateState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_online_layout);
        initViews();
        // The search starts as soon as the page opens.
        startSearch();
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ImageView refresh = (ImageView) findViewById(R.id.title_right_image);
        refresh.setImageResource(R.drawable.device_online_refresh);
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_manager_add_type_online);

        stateView = (TextView) findViewById(R.id.device_online_state);
        listView = (ListView) findViewById(R.id.device_online_list);
        adapter = new DeviceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match foundDevices because the adapter draws that list directly.
                openAddDevice(foundDevices.get(position));
            }
        });
    }

    /** Clears the list and searches again for SEARCH_TIME_MS. */
    private void startSearch() {
        // Any running search is stopped first so only one handle is live; a refresh thus starts
        // from an empty list.
        stopSearch();
        foundDevices.clear();
        adapter.notifyDataSetChanged();
        searchHandle = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
            @Override
            public void invoke(final DEVICE_NET_INFO_EX deviceInfo) {
                // The answer may arrive off the main thread, so it is posted there before it
                // touches the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceFound(deviceInfo);
                    }
                });
            }
        });
        // Removing the earlier timeout first keeps an older timer from stopping this search early;
        // each refresh gets the full SEARCH_TIME_MS.
        handler.removeCallbacks(searchTimeout);
        handler.postDelayed(searchTimeout, SEARCH_TIME_MS);
        // If the SDK gives back 0, the state reads as finished at once, with no devices.
        updateState();
    }

    private void stopSearch() {
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            // Zeroing marks the search as over for updateState and makes a second call do nothing.
            searchHandle = 0;
        }
    }

    /** A device may answer more than once; it is listed once, by serial number or address. */
    private void onDeviceFound(DEVICE_NET_INFO_EX info) {
        // Answers posted after the screen began finishing are dropped.
        if (isFinishing()) {
            return;
        }
        for (DEVICE_NET_INFO_EX d : foundDevices) {
            // An empty serial never matches, so such devices are compared by IP and port only.
            boolean sameSerial = info.szSerialNo.length() > 0 && info.szSerialNo.equals(d.szSerialNo);
            // E.g. two answers with the same serial but different IPs make one entry; two with
            // empty serials and the same IP and port also make one.
            if (sameSerial || (info.szIP.equals(d.szIP) && info.nPort == d.nPort)) {
                return;
            }
        }
        foundDevices.add(info);
        adapter.notifyDataSetChanged();
        updateState();
    }

    private void updateState() {
        // Searching takes priority over the count, so the count shows only after the search stops.
        if (searchHandle != 0) {
            stateView.setText(R.string.device_online_searching);
        } else if (foundDevices.isEmpty()) {
            stateView.setText(R.string.device_online_none);
        } else {
            // E.g. three devices give the found text formatted with 3.
            stateView.setText(getString(R.string.device_online_found, foundDevices.size()));
        }
    }

    private void openAddDevice(DEVICE_NET_INFO_EX info) {
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtra("type", "add");
        // Devices found on the LAN are added by IP address.
        intent.putExtra("deviceType", 3);
        intent.putExtra("address", info.szIP);
        intent.putExtra("port", info.nPort);
        // Request code 0; whatever the add page ends with comes back in onActivityResult.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Save and preview: the extras are copied into a new intent and passed up with the same
        // code 101.
        if (resultCode == 101) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtras(data);
            }
            setResult(101, intent);
            finish();
        } else if (resultCode == Activity.RESULT_OK) {
            // Saved: the data goes up and this screen closes too.
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            // Back from the add page: the "added" marks may have changed.
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            startSearch();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is dropped so it cannot run after the screen is gone; then the
        // search is stopped.
        handler.removeCallbacks(searchTimeout);
        stopSearch();
        super.onDestroy();
    }

    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return foundDevices.size();
        }

        @Override
        public DEVICE_NET_INFO_EX getItem(int position) {
            return foundDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no view to reuse.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_online_search_item, parent, false);
            }
            DEVICE_NET_INFO_EX info = foundDevices.get(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.device_online_item_name);
            TextView addressView = (TextView) convertView.findViewById(R.id.device_online_item_address);
            TextView serialView = (TextView) convertView.findViewById(R.id.device_online_item_sn);
            TextView addedView = (TextView) convertView.findViewById(R.id.device_online_item_added);
            // A device without a machine name shows its detail type, which then appears twice,
            // e.g. "X (X)".
            String name = info.szMachineName.length() > 0 ? info.szMachineName : info.szDetailType;
            nameView.setText(name + " (" + info.szDetailType + ")");
            addressView.setText(info.szIP + ":" + info.nPort);
            serialView.setText(info.szSerialNo);
            // The added mark checks the database by IP alone on each draw, so a device at a listed
            // IP shows as added whatever its port.
            addedView.setVisibility(DeviceDao2.getInstance().existsByIp(info.szIP) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
