/*
 * Shows a full-screen list of devices a talk session can switch to, and returns the chosen device
 * id to the calling activity. loadDevices builds an ordered list of id/name maps: cloud devices
 * from the account database under a cloud header row, then local devices, with a local header row
 * in some cases. The adapter writes each row's id into its text view's hint. The click listener
 * reads that hint back to return the id, ignore a header, or warn that the device is already
 * talking.
 */
package com.mm.android.direct.cctv.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceTalkActivity extends BaseActivity {

    /**
     * Each row is a map with an Integer under "id" and a display name under "name"; the adapter
     * and the click handler read this same list.
     */
    private DeviceListAdapter adapter;
    private List<Map<String, Object>> devices;
    /**
     * Id of the device whose talk is already open, as passed in by the caller; it marks that row
     * and blocks selecting it again.
     */
    private int talkId;

    private void initViews() {
        ((ImageView) findViewById(R.id.title_left_image)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.preview_talk);

        adapter = new DeviceListAdapter(this, R.layout.device_talk_item, devices);
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.device_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The id comes back from the row's hint set in getView, so it is parsed from text;
                // this local shadows the field, hence the qualified name below.
                int talkId = Integer.parseInt(((TextView) view.findViewById(R.id.device_talk_desc)).getHint().toString());
                // -9 marks a section header row
                if (talkId == -9) {
                    return;
                }

                // Picking the device already in use only shows a toast and keeps the list open.
                if (talkId == DeviceTalkActivity.this.talkId) {
                    showToastInfo(R.string.preview_talk_already_opend, 0);
                } else {
                    // The caller receives the new id under "talkId"; a cloud device with database
                    // id 42 is returned as 1000042.
                    intent.putExtra("talkId", talkId);
                    DeviceTalkActivity.this.setResult(RESULT_OK, intent);
                    DeviceTalkActivity.this.finish();
                }
            }
        });
        // Search and pull-to-refresh are turned off, since the list is built only once, in
        // onCreate.
        findViewById(R.id.alarm_device_search_layout).setVisibility(View.GONE);
        ((SwipeRefreshLayout) findViewById(R.id.devicemanager_refresh_layout)).setEnabled(false);
    }

    private void loadDevices() {
        // Defaults to -1 when the starting intent carries no current talk id.
        talkId = getIntent().getIntExtra("talkId", -1);
        devices = new ArrayList<Map<String, Object>>();

        // Cloud devices and their header are listed only while an account key is present.
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccountKey())) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("id", -9);
            item.put("name", getResources().getString(R.string.cloud_device));
            devices.add(item);

            List<DeviceEntity> list = DeviceDao.getInstance(this, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceList();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // cloud device ids are offset by 1000000
                map.put("id", (1000000 + list.get(i).getId()));
                map.put("name", list.get(i).getDeviceName());
                devices.add(map);
            }
        }

        // The local header row depends on the OEM setting, but the local devices below it are
        // listed either way.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("id", -9);
            item.put("name", getResources().getString(R.string.local_device));
            devices.add(item);
        }

        // Local ids are stored unchanged; getView treats any id of 1000000 or more as cloud, so
        // local ids need to stay below that.
        for(DeviceInfo2 deviceinfo2 : DeviceDao2.getInstance().getDevicesByType(0)) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("id", deviceinfo2.getId());
            item.put("name", deviceinfo2.getDeviceNameAlias());
            devices.add(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView, so the no-title flag is set
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview_talk_device_list);
        getWindow().setBackgroundDrawable(null);

        // loadDevices must run first, because initViews hands the devices list to the adapter.
        loadDevices();
        initViews();
    }

    private class DeviceListAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;
        private int layoutInt;

        /**
         * The list goes to ArrayAdapter, but getCount and getView read the activity's devices
         * field directly.
         */
        public DeviceListAdapter(Context context, int layoutInt, List list) {
            super(context, layoutInt, list);
            this.inflater = LayoutInflater.from(context);
            this.layoutInt = layoutInt;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DeviceViewHolder holder;
            // Child views are looked up once per row view; recycled rows reuse the holder stored
            // in the tag.
            if (convertView == null) {
                holder = new DeviceViewHolder();
                convertView = inflater.inflate(layoutInt, null);
                holder.descView = (TextView) convertView.findViewById(R.id.device_talk_desc);
                holder.iconView = (ImageView) convertView.findViewById(R.id.device_talk_icon);
                holder.cloudIconView = (ImageView) convertView.findViewById(R.id.device_cloud_icon);
                holder.lineView = convertView.findViewById(R.id.line);
                holder.rootView = convertView.findViewById(R.id.device_talk_root);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }

            // The last row hides its divider line.
            if (position == getCount() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }

            // The id is turned into a string here and written to the hint below, which is how the
            // click listener learns it.
            String talkId = devices.get(position).get("id").toString();
            String desc = String.valueOf(devices.get(position).get("name"));
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) holder.descView.getLayoutParams();
            // Header rows get a small font, no icons, a 16dp indent and a transparent background.
            if (talkId.equals("-9")) {
                ll.leftMargin = AppUtils.dip2px(DeviceTalkActivity.this, 16.0F);
                holder.iconView.setVisibility(View.GONE);
                holder.cloudIconView.setVisibility(View.GONE);
                holder.descView.setTextSize(14.0F);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
            } else {
                holder.descView.setTextSize(18.0F);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // Cloud rows show the cloud icon with a 16dp indent; local rows are indented 32dp
                // instead.
                if (Integer.parseInt(talkId) >= 1000000) {
                    holder.cloudIconView.setVisibility(View.VISIBLE);
                    ll.leftMargin = AppUtils.dip2px(DeviceTalkActivity.this, 16.0F);
                } else {
                    holder.cloudIconView.setVisibility(View.GONE);
                    ll.leftMargin = AppUtils.dip2px(DeviceTalkActivity.this, 32.0F);
                }

                // Only the row matching the current talk id shows the icon; the others use
                // INVISIBLE rather than GONE, so the icon's space is kept.
                if (DeviceTalkActivity.this.talkId == Integer.parseInt(talkId)) {
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.INVISIBLE);
                }
            }
            // Margins, sizes and visibilities are set on every bind because a recycled view keeps
            // the ones from its previous row.
            holder.descView.setLayoutParams(ll);
            holder.descView.setText(desc);
            holder.descView.setHint(talkId);
            return convertView;
        }

        class DeviceViewHolder {
            TextView descView;
            ImageView iconView;
            ImageView cloudIconView;
            View lineView;
            View rootView;
        }
    }

}
