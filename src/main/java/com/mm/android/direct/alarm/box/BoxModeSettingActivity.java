package com.mm.android.direct.alarm.box;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.mm.device.AlarmPart;
import com.mm.device.AlarmPartStore;
import com.mm.device.DeviceInfo;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.config.NetConfigDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits which alarm parts are armed in each of the three scenes and writes the result to the box.
 * A single map, partModeStates, from part key to mode state is shared by all tabs: it is filled
 * from the stored parts on start, refreshed from the current BoxModeFragment before every click,
 * and read by each new fragment through getPartStates. Saving first fetches the box's "CommGlobal"
 * config through NetConfigDispatcher; onNetConfigResult receives it, saveCommGlobalConfig rebuilds
 * each scene's channel list from the map and sends it back, and onNetConfigCode reports the
 * outcome, storing the parts in preferences and closing on success.
 */
public class BoxModeSettingActivity extends BaseFragmentActivity implements View.OnClickListener,
        NetConfigDispatcher.NetConfigListener {
    View                      homeSettingView;
    View                      outsideSettingView;
    View                      customSettingView;
    BoxModeFragment           modeFragment;
    /**
     * Set by switchMode: 1 for home, 0 for outside, 2 for custom.
     */
    int          modeIndex;
    ImageView backButton, saveButton;
    AlarmBoxHelper.AlarmScene currentMode;
    DeviceInfo                   boxInfo;
    CFG_COMMGLOBAL_INFO          stateInfo;
    /**
     * Set by switchMode to the emName code of the shown scene: 2 home, 1 outside, 8 custom.
     */
    int sceneId;

    SharedPreferences prefs;
    /**
     * Part key to mode state; one map serves every scene, since isModeEnabled tests a state
     * against a given scene.
     */
    private HashMap<String, Integer> partModeStates;

    private void initViews() {
        initTitleBar();
        homeSettingView = findViewById(R.id.home_mode_setting_view);
        outsideSettingView = findViewById(R.id.outside_mode_setting_view);
        customSettingView = findViewById(R.id.custom_mode_setting_view);
        homeSettingView.setOnClickListener(this);
        outsideSettingView.setOnClickListener(this);
        customSettingView.setOnClickListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

    }

    /**
     * Sizes the empty config by the number of listed parts; the reply arrives asynchronously in
     * onNetConfigResult.
     */
    private void getCommGlobalConfig(DeviceInfo device) {
        int partSize = modeFragment.getItems().size();
        CFG_COMMGLOBAL_INFO globalInfo = new CFG_COMMGLOBAL_INFO(partSize);
        NetConfigDispatcher.getInstance().startGetNewConfig(device, -1, "CommGlobal", globalInfo);
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
    }

    /**
     * Same code-to-scene mapping as BoxModeChangeFragment, but with no special case for part
     * types: a channel is listed only when the part's state in partModeStates enables the scene.
     * Example: part A on channel 3 enabled for home and outside and part B on channel 5 enabled
     * only for custom give home [3], outside [3] and custom [5], each with count 1.
     */
    private void saveCommGlobalConfig(DeviceInfo device) {
        for (int index = 0; index < 3; index++) {
            CFG_SCENE_INFO sceneInfo = stateInfo.stuScense[index];
            AlarmBoxHelper.AlarmScene currentMode = AlarmBoxHelper.AlarmScene.HOME;
            if (sceneInfo.emName == 2) {
                currentMode = AlarmBoxHelper.AlarmScene.HOME;
            } else if (sceneInfo.emName == 1) {
                currentMode = AlarmBoxHelper.AlarmScene.OUTSIDE;
            } else if (sceneInfo.emName == 8) {
                currentMode = AlarmBoxHelper.AlarmScene.CUSTOM;
            }
            int channelCount = 0;
            for (AlarmPart part : modeFragment.getItems()) {
                // Reads the state from the map, not from the part; onClick has refreshed the map
                // just before the save started.
                if (AlarmBoxHelper.isModeEnabled(currentMode, partModeStates.get(part.getKey()))) {
                    sceneInfo.pnAlarmInChannels[channelCount] = part.getChannel();
                    channelCount++;
                }
            }
            sceneInfo.nAlarmInChannelsCount = channelCount;
            stateInfo.stuScense[index] = sceneInfo;
        }
        // The outcome of this write comes back through onNetConfigCode.
        NetConfigDispatcher.getInstance().setConfig(device, -1, "CommGlobal", stateInfo);
    }

    /**
     * Keys match those written by BoxModeChangeFragment.launchModeSetting.
     */
    private void readIntentExtras() {
        boxInfo = (DeviceInfo) getIntent().getSerializableExtra("alarmBoxInfo");
        stateInfo = (CFG_COMMGLOBAL_INFO) getIntent().getSerializableExtra(
                "alarmBoxStateInfo");
        loadPartStates();
    }

    private void switchMode(AlarmBoxHelper.AlarmScene newMode) {
        currentMode = newMode;
        // A new fragment on every switch, so it takes its part states from partModeStates instead
        // of from an earlier tab.
        modeFragment = new BoxModeFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", newMode);
        args.putSerializable("alarmBoxInfo", boxInfo);
        modeFragment.setArguments(args);
        replaceFragment(modeFragment, R.id.mode_container);
        switch (newMode) {
            case HOME:
                homeSettingView.setSelected(true);
                outsideSettingView.setSelected(false);
                customSettingView.setSelected(false);
                sceneId = 2;
                modeIndex = 1;
                break;
            case OUTSIDE:
                homeSettingView.setSelected(false);
                outsideSettingView.setSelected(true);
                customSettingView.setSelected(false);
                sceneId = 1;
                modeIndex = 0;
                break;
            case CUSTOM:
                homeSettingView.setSelected(false);
                outsideSettingView.setSelected(false);
                customSettingView.setSelected(true);
                sceneId = 8;
                modeIndex = 2;
                break;
        }
    }

    /**
     * Reloads parts from the store, lets AlarmBoxHelper.restorePartModes work on them with prefs,
     * then copies each part's state into a new map. prefs must already be set, which is why
     * onCreate calls initViews first.
     */
    private void loadPartStates() {
        ArrayList<AlarmPart> deviceList = (ArrayList<AlarmPart>) AlarmPartStore.getInstance().loadParts(boxInfo.getId());
        boxInfo.setAlarmParts(deviceList);
        partModeStates = new HashMap<>();
        AlarmBoxHelper.restorePartModes(prefs, boxInfo);
        for (AlarmPart part : boxInfo.getAlarmParts()) {
            partModeStates.put(part.getKey(), part.getModeState());
        }
    }

    /**
     * Code 0 means the write succeeded; on failure the screen stays open with the edits kept, so
     * saving can be tried again.
     */
    @Override
    public void onNetConfigCode(int requestCode) {
        dismissProgressDialog();
        if (requestCode != 0) {
            showToast(R.string.common_msg_save_cfg_failed,0);
        } else {
            showToast(R.string.common_msg_save_cfg_success, 20000);
            AlarmBoxHelper.saveAlarmParts(prefs, boxInfo);
            finish();
        }
    }

    /**
     * A nonzero code or a reply of another type ends the save with a failure toast.
     */
    @Override
    public void onNetConfigResult(int code, int channel, Object body) {
        if (code != 0) {
            dismissProgressDialog();
            showToast(R.string.common_msg_save_cfg_failed,0);
        } else {
            if (!(body instanceof CFG_COMMGLOBAL_INFO)) {
                dismissProgressDialog();
                showToast(R.string.common_msg_save_cfg_failed,0);
            } else {
                // The fetched config becomes the base, so saveCommGlobalConfig changes only the
                // scene channel lists and count fields and sends back the rest as the box reported
                // it.
                stateInfo = (CFG_COMMGLOBAL_INFO) body;
                saveCommGlobalConfig(boxInfo);
            }
        }
    }

    public void replaceFragment(Fragment newF, int containerViewId) {
        // A null fragment is ignored.
        if (newF != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(containerViewId, newF);
            fragmentTransaction.commit();
        }
    }

    /**
     * The mode argument is not used; every part of the current fragment overwrites its entry in
     * the shared map.
     */
    public void refreshPartStates(AlarmBoxHelper.AlarmScene mode) {
        for (AlarmPart part : modeFragment.getItems()) {
            partModeStates.put(part.getKey(), part.getModeState());
        }
    }

    /**
     * Returns the same live map for every mode, so changes made by the caller reach this activity.
     */
    public HashMap<String, Integer> getPartStates(AlarmBoxHelper.AlarmScene mode) {
        return partModeStates;
    }

    @Override
    public void onClick(View v) {
        // Runs before every click, save and tab switches alike, so the map always holds the latest
        // toggles before the fragment is replaced or the save starts.
        refreshPartStates(currentMode);
        switch (v.getId()) {
            case R.id.title_right_image:
                // Points the box at the edited list so AlarmBoxHelper.saveAlarmParts stores those
                // parts once the write succeeds.
                boxInfo.setAlarmParts(modeFragment.getItems());
                showProgressDialog(R.string.common_msg_save_cfg, false);
                getCommGlobalConfig(boxInfo);
                break;
            case R.id.home_mode_setting_view:
                switchMode(AlarmBoxHelper.AlarmScene.HOME);
                break;
            case R.id.outside_mode_setting_view:
                switchMode(AlarmBoxHelper.AlarmScene.OUTSIDE);
                break;
            case R.id.custom_mode_setting_view:
                switchMode(AlarmBoxHelper.AlarmScene.CUSTOM);
                break;
        }
    }

    /**
     * Order matters: initViews sets prefs, readIntentExtras needs them for loadPartStates, and
     * switchMode needs both the views and boxInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmbox_mode_setting);
        initViews();
        readIntentExtras();
        switchMode((AlarmBoxHelper.AlarmScene) getIntent().getSerializableExtra(
                "mode"));
        NetConfigDispatcher.getInstance().setListener(this);
    }
}
