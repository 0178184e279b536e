/*
 * Shows a read-only list of strings that DeviceCfgPresenter delivers through showConfigs, in a
 * shared list layout whose unlink button is hidden. The presenter is built in initListener and
 * used in initOther, so initListener has to run first. Each showConfigs call replaces the whole
 * list. The back image closes the page.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.contract.DeviceCfgContract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceCfgPresenter;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

/**
 * "About door station" of a bell ("devSN"): the names of the door stations the bell is linked to
 * in the cloud.
 */
public class DeviceAboutDoorBellActivity<T extends DeviceCfgContract.DeviceCfgActions> extends BaseMvpActivity<T>
        implements View.OnClickListener, DeviceCfgContract.DeviceCfgView {

    private ListView listView;
    private TextView emptyView;

    @Override
    protected void initData() {
        // The layout is set here so that the findViewById calls in initView find its views.
        setContentView(R.layout.device_linked_list);
    }

    @Override
    protected void initView() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_about_door_station);
        listView = (ListView) findViewById(R.id.linked_list);
        emptyView = (TextView) findViewById(R.id.linked_empty);
        // The shared list layout has an unlink button, and this page only displays, so it is
        // hidden.
        findViewById(R.id.linked_unlink).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        this.presenter = (T) new DeviceCfgPresenter<>(this);
    }

    @Override
    protected void initOther() {
        // The presenter gets the intent before it is asked to load, and the result comes back in
        // showConfigs.
        presenter.onIntent(getIntent());
        presenter.loadConfig();
    }

    @Override
    public void showConfigs(ArrayList<String> configs) {
        // Each string fills the linked_item_name text of one device_linked_item row, and a new
        // adapter replaces any earlier list.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.device_linked_item, R.id.linked_item_name, configs));
        // The empty text shows for both a null list and an empty one.
        emptyView.setVisibility(configs == null || configs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
