/*
 * Edits a device's motion detection region using a ring view of per-section on/off flags and a
 * vertical seek bar that holds the radius as a percentage. onCreate sets the layout, then
 * initViews finds the widgets and wires the title buttons, and initData looks up the device by the
 * "sn" extra and has a PirPresenter load the configuration. The presenter calls showPirConfig to
 * fill the ring and slider, and relays slider events back to onProgressChanged. saveMotionSettings
 * sends the ring's section flags and the slider progress through the same presenter.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cloud.devicemanager.presenter.PirPresenter;
import com.mm.android.direct.cloud.devicemanager.view.DeviceSettingsView;
import com.mm.android.direct.commonmodule.widget.VerticalSeekBar;
import com.mm.android.direct.commonmodule.widget.motionareaview.MotionAreaRingView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.utils.AppLog;

/**
 * Motion detection activity with ring view and slider to edit motion detection region.
 */
public class VTOMotionActivity extends BaseActivity implements DeviceSettingsView, MotionAreaRingView.MotionAreaListener {

    /**
     * Region slider.
     */
    private VerticalSeekBar motionRange;

    /**
     * Ring view to manipulate region.
     */
    private MotionAreaRingView motionView;

    /**
     * Current region percentage.
     */
    private TextView currentProgressValue;
    /**
     * Minimum region percentage view.
     */
    private TextView minimumValue;

    /**
     * Set only in initData, and only when the intent carries extras; it loads and saves the
     * configuration and relays slider events back to this activity.
     */
    private PirPresenter presenter;
    private DeviceEntity device;

    /**
     * Section flags keyed 0 to 2, all false at first; showPirConfig overwrites them from the
     * loaded configuration, and saveMotionSettings replaces the array with whatever the ring view
     * returns.
     */
    private SparseBooleanArray states;

    private void initViews() {
        motionRange = (VerticalSeekBar) findViewById(R.id.motion_range);
        motionView = (MotionAreaRingView) findViewById(R.id.motion_view);
        currentProgressValue = (TextView) findViewById(R.id.current_progress_value);
        minimumValue = (TextView) findViewById(R.id.seek_bar_minimum_value);


        TextView mTitleCenter = (TextView) findViewById(R.id.title_center);
        mTitleCenter.setText(getString(R.string.pir_region));

        ImageView mTitleRightImg = (ImageView) findViewById(R.id.title_right_image);
        mTitleRightImg.setBackgroundResource(R.drawable.title_save_btn);
        mTitleRightImg.setVisibility(View.VISIBLE);
        mTitleRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMotionSettings();
            }
        });

        ImageView mTitleLeftImg = (ImageView) findViewById(R.id.title_left_image);
        mTitleLeftImg.setBackgroundResource(R.drawable.title_btn_back);
        mTitleLeftImg.setVisibility(View.VISIBLE);
        mTitleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.title).setBackgroundResource(android.R.color.transparent);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String sn = bundle.getString("sn");
            // The device is looked up by serial number in the DAO instance for the account
            // provider's user name.
            device = DeviceDao.getInstance(this, ProviderFactory.getAccountProvider().getUsername(3)).getDeviceBySN(sn);
            presenter = new PirPresenter(this, this, device);

            states = new SparseBooleanArray();
            // Seeds three sections as off so the ring has states to draw before the configuration
            // arrives.
            for (int i = 0; i < 3; i++) {
                states.put(i, false);
            }

            motionView.setStates(states);

            int color = getResources().getColor(R.color.colour_btn_blue);
            motionRange.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // The presenter is the listener, but it forwards every event to this activity, so
            // slider moves end up in onProgressChanged.
            motionRange.setOnSeekBarChangeListener(presenter);
            presenter.loadPirConfig();
            motionView.setListener(this);
        }
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Check region and set slider progress. If no region is enabled, set the slider to 0%.
     * @param newStates new states.
     */
    @Override
    public void updateSeekBarFromStates(SparseBooleanArray newStates) {
        // An empty array leaves the slider alone; indexOfValue(true) is -1 only when no section is
        // on, e.g. {false, false, false} sets progress 0, while any enabled section leaves
        // progress as it was.
        if (newStates.size() > 0) {
            int pos = newStates.indexOfValue(true);
            if (pos == -1) {
                motionRange.setProgress(0);
            }
        }

    }

    @Override
    public void showPirConfig(SparseBooleanArray enables, int radius) {
        // An empty result means nothing usable was loaded, so a failure is shown with code 0 and
        // the views keep their current values.
        if (enables.size() == 0) {
            showMessageWithCode(R.string.common_msg_get_cfg_failed, 0);
            return;
        }

        // Copies by index using enables.get(i), which is false for a missing key; e.g. enables
        // {0:true, 1:false} makes section 0 on and section 1 off, and section 2 keeps its earlier
        // flag.
        for (int i = 0; i < enables.size(); i++) {
            this.states.put(i, enables.get(i));
        }

        this.motionView.setStates(this.states);
        this.motionView.setRadius(radius);
        // SeekBar.setProgress notifies its listener only when the value changes, so the explicit
        // ring update and label below also cover a radius equal to the current progress.
        this.motionRange.setProgress(radius);
        this.motionView.updateProgress(radius);
        currentProgressValue.setText(radius + "%");
        currentProgressValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppLog.log("32752", "PIR seekBar progress -> " + progress);
        // Keeps the ring and the percentage label in step with the slider, e.g. progress 40 shows
        // "40%".
        motionView.updateProgress(progress);
        currentProgressValue.setText(progress + "%");
        currentProgressValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showMessageWithCode(int resId, int code) {
        showToastWithCode(getString(resId), code);
    }

    /**
     * Save region settings.
     */
    public void saveMotionSettings() {
        // Takes the ring view's states so the section toggles the user made are sent along with
        // the slider's current radius.
        states = motionView.getStates();
        presenter.savePirConfig(states, motionRange.getProgress());
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void showLoading() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_vto_motion);
        super.onCreate(savedInstanceState);

        // initViews must run before initData, which uses motionView and motionRange.
        initViews();

        initData();
    }
}
