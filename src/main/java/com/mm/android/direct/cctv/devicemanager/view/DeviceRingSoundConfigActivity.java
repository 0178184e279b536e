/*
 * Lists a device's ring sounds and saves the checked one through a RingSoundPresenterImpl.
 * initListener creates the presenter. initOther hands it the launching intent, builds the list
 * adapter around it and asks it to load data, and loaded rings arrive through the view callback
 * showRings. The back arrow, the hardware back key and the save icon all open the same
 * confirmation dialog, whose save choice sends each checked ring's index to the presenter.
 * closeRingSoundPage, part of the view contract, finishes the activity.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.bean.RingsInfo;
import com.mm.android.direct.cctv.devicemanager.adapter.RingListAdapter;
import com.mm.android.direct.cctv.devicemanager.contract.RingSoundContract;
import com.mm.android.direct.cctv.devicemanager.presenter.RingSoundPresenterImpl;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DeviceRingSoundConfigActivity<T extends RingSoundContract.RingSoundPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, RingSoundContract.RingSoundView {
    private ListView ringListView;
    private RingListAdapter ringAdapter;

    @Override
    protected void initData() {
        setContentView(R.layout.device_function_ring_config);
    }

    @Override
    public void showRings(List<RingsInfo> RingsInfoList) {
        // The adapter is attached again after each data change, so the list shows the latest
        // rings.
        ringAdapter.setData(RingsInfoList);
        ringListView.setAdapter(ringAdapter);
    }

    @Override
    protected void initView() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_back_btn_s);
        left.setOnClickListener(this);

        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_function_ring_sound_config);

        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.common_nav_keep_selector);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        ringListView = (ListView) findViewById(R.id.device_function_ring_config_list);
    }

    @Override
    protected void initListener() {
        // The presenter is created here because initOther calls it; the unchecked cast ties it to
        // the activity's type parameter.
        this.presenter = (T) new RingSoundPresenterImpl<>(this);
    }

    @Override
    public void closeRingSoundPage() {
        finish();
    }

    @Override
    protected void initOther() {
        ((RingSoundContract.RingSoundPresenter) presenter).parseIntent(getIntent());
        // The adapter receives the row layout and the presenter, cast to RingSoundPresenterImpl.
        ringAdapter = new RingListAdapter(this, R.layout.device_function_ring_config_item, (RingSoundPresenterImpl) presenter);
        ((RingSoundContract.RingSoundPresenter) presenter).loadData();
    }

    /**
     * Asks whether to save before leaving. Save passes the index of every checked ring to
     * saveRing; cancel dismisses and finishes without saving.
     */
    public void confirmExit() {
        new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_ring_sound_config_tips)
                .setPositiveButton(R.string.device_force_change_pwd_save, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dlg, int which) {
                        // Every checked entry is saved, in list order; if none is checked, nothing
                        // is sent.
                        for (RingsInfo ringsInfo : ringAdapter.getData()) {
                            if (ringsInfo.isChecked()) {
                                ((RingSoundContract.RingSoundPresenter) presenter).saveRing(ringsInfo.getIndex());
                            }
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
            @Override
            public void onClick(CommonAlertDialog dlg, int which) {
                dlg.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_left_image:
                confirmExit();
                break;
            case R.id.title_right_image:
                // Same prompt as confirmExit, except that cancel here only dismisses the dialog
                // and keeps the page open.
                new CommonAlertDialog.Builder(DeviceRingSoundConfigActivity.this).setMessage(R.string.device_function_ring_sound_config_tips)
                        .setPositiveButton(R.string.device_force_change_pwd_save, new CommonAlertDialog.ClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dlg, int which) {
                                for (RingsInfo ringsInfo : ringAdapter.getData()) {
                                    if (ringsInfo.isChecked()) {
                                        ((RingSoundContract.RingSoundPresenter) presenter).saveRing(ringsInfo.getIndex());
                                    }
                                }
                            }
                        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dlg, int which) {
                        dlg.dismiss();
                    }
                }).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK, so the back key shows the save prompt; the event is still
        // passed to the superclass afterwards.
        if (keyCode == 4) {
            confirmExit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
