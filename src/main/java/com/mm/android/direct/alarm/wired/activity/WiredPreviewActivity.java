/*
 * Shows the live preview for one camera channel linked to a wired alarm zone. onCreate reads the
 * preview_key bundle, then passes its device and channel id to addPreviewFragment, which gets a
 * preview fragment from the provider and places it in the preview container.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceInfo;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public class WiredPreviewActivity extends BaseFragmentActivity {
    // 数据
    private Bundle alarmBundle = null;

    // 加载数据
    private void loadDatas() {
        if (getIntent() != null) {
            alarmBundle = getIntent().getBundleExtra("preview_key");
        }
    }

    private void refreshDatas() {
        if (alarmBundle != null) {
            DeviceInfo info = (DeviceInfo) alarmBundle.getSerializable("device");
            // getInt returns 0 when ChannelID is absent.
            int channelID = alarmBundle.getInt("ChannelID");
            addPreviewFragment(info, channelID);
        }
    }

    /**
     * Builds the fragment arguments: a one-element gIds list holding the channel id, plus flags
     * chosen by network state. State 3 sets isPushWireAlarm and isWireAlarmSingle; any other state
     * sets only isPushAlarmBox.
     */
    public void addPreviewFragment(DeviceInfo2 deviceInfo2, int channelId) {
        Fragment fragment;
        List<Integer> list2 = new ArrayList<Integer>();
        list2.add(channelId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm_device", deviceInfo2);
        bundle.putIntegerArrayList("gIds", (ArrayList<Integer>) list2);
        if (deviceInfo2.getNetState() == 3) {
            bundle.putBoolean("isPushWireAlarm", true);
            bundle.putBoolean("isWireAlarmSingle", true);
        } else {
            bundle.putBoolean("isPushAlarmBox", true);
        }

        fragment = ProviderFactory.getDMSSCompatibleProvider().getPreviewFragment(bundle);

        // commitAllowingStateLoss lets the replace go ahead even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.preview, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super                   .onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired_preview);
        loadDatas();
        refreshDatas();
    }
}
