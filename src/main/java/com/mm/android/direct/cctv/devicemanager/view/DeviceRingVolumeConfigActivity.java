/*
 * Lets the user pick one of four ring volume levels, each marked by an icon, and saves the picked
 * level through a RingVolumePresenterImpl. The icons themselves hold the selection. For 0, 60, 80
 * or 100, showVolume makes only the matching icon visible, and getSelectedVolume reads the level
 * back from the visible one. initListener creates the presenter; initOther gives it the intent and
 * asks it to load. Both the loaded level and row taps go through showVolume.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.ImageView;

import com.mm.android.direct.cctv.devicemanager.contract.RingVolumeContract;
import com.mm.android.direct.cctv.devicemanager.presenter.RingVolumePresenterImpl;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceRingVolumeConfigActivity<T extends RingVolumeContract.RingVolumePresenter> extends BaseMvpActivity<T> implements View.OnClickListener, RingVolumeContract.RingVolumeView{
    private ImageView silentIcon;
    private ImageView lowIcon;
    private ImageView middleIcon;
    private ImageView highIcon;

    @Override
    protected void initData() {
        setContentView(R.layout.device_function_ring_volume_config);
    }

    @Override
    public void showVolume(int value) {
        // Only 0, 60, 80 and 100 are handled; any other value leaves the icons as they were.
        switch (value) {
            case 0:
                silentIcon.setVisibility(View.VISIBLE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
                break;
            case 60:
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.VISIBLE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
                break;
            case 80:
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.VISIBLE);
                highIcon.setVisibility(View.GONE);
                break;
            case 100:
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void initView() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);

        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.common_nav_keep_selector);
        right.setOnClickListener(this);
        right.setVisibility(View.VISIBLE);

        // Each whole row takes the tap, and the icon inside it only marks the choice.
        silentIcon = (ImageView) findViewById(R.id.device_function_ring_volume_silent_img);
        findViewById(R.id.device_function_ring_volume_silent).setOnClickListener(this);

        lowIcon = (ImageView) findViewById(R.id.device_function_ring_volume_low_img);
        findViewById(R.id.device_function_ring_volume_low).setOnClickListener(this);

        middleIcon = (ImageView) findViewById(R.id.device_function_ring_volume_middle_img);
        findViewById(R.id.device_function_ring_volume_middle).setOnClickListener(this);

        highIcon = (ImageView) findViewById(R.id.device_function_ring_volume_high_img);
        findViewById(R.id.device_function_ring_volume_high).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The presenter is created here so initOther can use it; the cast ties it to the type
        // parameter.
        this.presenter = (T) new RingVolumePresenterImpl<>(this);
    }

    @Override
    protected void initOther() {
        ((RingVolumeContract.RingVolumePresenter)presenter).parseIntent(getIntent());
        ((RingVolumeContract.RingVolumePresenter)presenter).loadData();
    }

    @Override
    public void closeRingVolumePage() {
        finish();
    }

    /**
     * Checks the icons in the order silent, low, middle, high; for example, a visible middle icon
     * returns 80, and a visible silent icon or no visible icon both return 0.
     */
    public int getSelectedVolume() {
        if (silentIcon.getVisibility() != View.VISIBLE) {
            if (lowIcon.getVisibility() == View.VISIBLE) {
                return 60;
            }
            if (middleIcon.getVisibility() == View.VISIBLE) {
                return 80;
            }
            if (highIcon.getVisibility() == View.VISIBLE) {
                return 100;
            }
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                ((RingVolumeContract.RingVolumePresenter)presenter).saveVolume(getSelectedVolume());
                break;
            case R.id.device_function_ring_volume_silent:
                // Row taps only move the mark; nothing is saved until the save icon is pressed.
                showVolume(0);
                break;
            case R.id.device_function_ring_volume_low:
                showVolume(60);
                break;
            case R.id.device_function_ring_volume_middle:
                showVolume(80);
                break;
            case R.id.device_function_ring_volume_high:
                showVolume(100);
                break;
        }
    }
}
