package com.mm.android.direct.cloud.devicemanager.view;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

/**
 * The PIR (motion area) settings screen as its presenter drives it.
 */
public interface DeviceSettingsView {
    void showLoading();

    void hideLoading();

    /** Shows the loaded PIR areas (index 0 to 2 on or off) and the detection radius in percent. */
    void showPirConfig(SparseBooleanArray enables, int radius);

    void showMessage(int resId);

    void showMessageWithCode(int resId, int code);

    void close();

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
