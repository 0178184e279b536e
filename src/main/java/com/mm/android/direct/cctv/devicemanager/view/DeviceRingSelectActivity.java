/*
 * Lists the rings that RingSelectPresenter.getAvailableDevices returns, by name or else serial, in
 * a multi-choice list. The rings list and the adapter rows share positions, so the keep button
 * maps checked rows back to ring entities by index. It then shows a wait indicator and hands their
 * serials to saveRings. The presenter closes the page through finishView. The shared layout's
 * unlink button is hidden and its empty text is replaced.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cctv.devicemanager.contract.RingSelectContract;
import com.mm.android.direct.cctv.devicemanager.presenter.RingSelectPresenter;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Links rings to the door station "devSN": lists the account's rings that are not in
 * "aboutedRingList" (the serials already linked); save links the checked ones.
 */
public class DeviceRingSelectActivity<T extends RingSelectContract.RingSelectActions> extends BaseMvpActivity<T>
        implements View.OnClickListener, RingSelectContract.RingSelectView {

    private ListView listView;
    /**
     * Filled in initOther in the same order as the rows, and onClick indexes it, so saving depends
     * on initOther having run.
     */
    private List<DeviceEntity> rings;

    @Override
    protected void initData() {
        setContentView(R.layout.device_linked_list);
    }

    @Override
    protected void initView() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_ring_select);
        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.common_nav_keep_selector);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        ((TextView) findViewById(R.id.linked_empty)).setText(R.string.device_ring_select_empty);
        findViewById(R.id.linked_unlink).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.linked_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void initListener() {
        this.presenter = (T) new RingSelectPresenter<>(this);
    }

    @Override
    protected void initOther() {
        presenter.onIntent(getIntent());
        // Unlike the two about pages, the data comes back here as a return value rather than
        // through a view callback.
        rings = presenter.getAvailableDevices();
        List<String> names = new ArrayList<>();
        for (DeviceEntity ring : rings) {
            // Rings without a name are shown by serial.
            names.add(ring.getDeviceName() != null ? ring.getDeviceName() : ring.getSN());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.linked_empty).setVisibility(rings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            List<String> checked = new ArrayList<>();
            // Index i is both the row position and the index into rings.
            for (int i = 0; i < rings.size(); i++) {
                if (listView.isItemChecked(i)) {
                    checked.add(rings.get(i).getSN());
                }
            }
            // With nothing checked, the tap does nothing: no wait indicator and no save call.
            if (!checked.isEmpty()) {
                // This page shows the wait indicator but never hides it itself.
                showProgress(R.string.common_msg_wait, false);
                presenter.saveRings(checked);
            }
        }
    }
}
