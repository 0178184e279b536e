/*
 * Handles clicks on a summer time screen and routes back, save and the from and to picker taps to
 * a DeviceCallback. Save goes ahead only when checkSummerTimeRange passes.
 */
package com.mm.android.direct.cloud.devicemanager.presenter;

import android.app.Activity;
import android.view.View;

import com.mm.android.direct.cloud.devicemanager.view.DeviceCallback;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.logic.utility.TimeUtil;

public class SummerTimeClickListener implements View.OnClickListener {
    private Activity activity;
    private DeviceCallback presenter;
    private boolean enabled = false;

    public SummerTimeClickListener(Activity activity, DeviceCallback presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * Blocks saving and shows the rule message when the parsed begin and end times differ by
     * 3600000 or less; Math.abs makes the order of the two times irrelevant.
     */
    private boolean checkSummerTimeRange() {
        long begin = TimeUtil.parseTime(presenter.getBeginTime());
        long end = TimeUtil.parseTime(presenter.getEndTime());
        if (Math.abs(end - begin) <= 3600000) {
            presenter.showMessage(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), 0);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                presenter.back();
                break;
            case R.id.title_right_image:
                if (checkSummerTimeRange()) {
                    presenter.save();
                }

                break;

            case R.id.summer_time_from_layout:
                // Index 0 opens the picker for the start time and 1 for the end time.
                presenter.showTimePicker(activity, 0);
                break;

            case R.id.summer_time_to_layout:
                presenter.showTimePicker(activity, 1);
                break;

        }
    }
}
