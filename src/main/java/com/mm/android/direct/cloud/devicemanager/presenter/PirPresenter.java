/*
 * Connects a settings view to PirManager for a device's PIR region. loadPirConfig and
 * savePirConfig show loading and pass the device, a fixed 0 argument and one of two subscriber
 * fields to the manager. The subscribers hide loading, then show the configuration or close on
 * success and report failures. Seek bar events are relayed to the view.
 */
package com.mm.android.direct.cloud.devicemanager.presenter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.devicemanager.view.DeviceSettingsView;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.device.PirManager;
import com.mm.buss.device.model.PirInfo;

import rx.Subscriber;

public class PirPresenter implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    private DeviceSettingsView view;
    private DeviceEntity device;
    private PirManager service;
    public PirPresenter(Context context, DeviceSettingsView view, DeviceEntity device) {
        this.context = context;
        this.view = view;
        this.device = device;

        // One manager per presenter, used for both loading and saving.
        this.service = new PirManager();
    }

    /**
     * onNext and onError touch the view. Code 20000 shows the configuration; any other code is reported
     * with that code.
     */
    Subscriber<PirInfo> loadSubscriber = new Subscriber<PirInfo>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            Toast.makeText(context, R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(PirInfo pirInfo) {
            view.hideLoading();
            int code = pirInfo.getCode();
            if (code == 20000) {
                view.showPirConfig(pirInfo.getEnables(), pirInfo.getRadius());
            } else {
                view.showMessageWithCode(R.string.common_msg_get_cfg_failed, code);
            }
        }
    };

    /**
     * Code 20000 shows a success message with that code and closes the view; other codes show a
     * failure message with the code, and errors show a short Toast.
     */
    Subscriber<Integer> saveSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            Toast.makeText(context, R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(Integer result) {
            view.hideLoading();
            // The boxed result is unboxed for the comparison with 20000.
            if (result == 20000) {
                view.showMessageWithCode(R.string.common_msg_save_cfg_success, result);
                view.close();
            } else {
                view.showMessageWithCode(R.string.common_msg_save_cfg_failed, result);
            }
        }
    };

    public void loadPirConfig() {
        view.showLoading();
        service.getPir(device, 0, loadSubscriber);
    }

    public void savePirConfig(SparseBooleanArray states, int range) {
        view.showLoading();
        service.setPir(device, 0, states, range, saveSubscriber);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Relays to the view so the activity updates the ring and the percentage label.
        view.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.onStopTrackingTouch(seekBar);
    }
}
