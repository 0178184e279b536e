/*
 * Lists the cities from CityZoneProvider, highlights the one at the "AreaIndex" intent position,
 * and returns the tapped city under the "city" extra with RESULT_OK. initAdapter must run before
 * initViews, which attaches the adapter to the list, and selectCurrent needs both.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cloud.devicemanager.adapter.TimeZoneAdapter;
import com.mm.android.direct.cloud.timezone.CityZoneProvider;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView timeZoneList;
    private TimeZoneAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    private void initViews() {
        TextView title_center = (TextView) findViewById(R.id.title_center);
        title_center.setText(R.string.cloud_add_device_time_zone);

        ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_back_btn_s);
        title_left.setOnClickListener(this);

        timeZoneList = (ListView) findViewById(R.id.time_zone_list);
        timeZoneList.setAdapter(adapter);
        timeZoneList.setOnItemClickListener(this);
    }

    private void initAdapter() {
        adapter = new TimeZoneAdapter(this, CityZoneProvider.getInstance().getCities(this));
        // When the extra is missing, the first entry, index 0, is preselected.
        selectedIndex = getIntent().getIntExtra("AreaIndex", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_choose_timezone);
        super.onCreate(savedInstanceState);
        initAdapter();
        initViews();
        selectCurrent();
    }

    /**
     * Set in initAdapter from the intent and read by selectCurrent; taps do not update it because
     * the activity finishes right away.
     */
    private int selectedIndex;

    private void selectCurrent() {
        adapter.setSelectedPosition(selectedIndex);
        // Moves the list to the preselected row so it is in view when the screen opens.
        timeZoneList.setSelection(selectedIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        
        Intent data = new Intent();
        // The adapter's selected position was just set to the tapped row, so this is the tapped
        // city.
        data.putExtra("city", adapter.getSelectedItem());
        setResult(RESULT_OK, data);
        finish();
    }
}
