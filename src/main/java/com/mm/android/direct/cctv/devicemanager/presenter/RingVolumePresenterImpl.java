/*
 * Shares deviceSn, the save handler and page closing with the ringtone page through
 * BellConfigPresenter, and adds its own load handler. Load and save each show a non-cancelable
 * progress that their handler hides. A load reply is read as a volume, while a save reply is read
 * as a result code.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.os.Handler;
import android.os.Message;

import com.mm.android.direct.cctv.devicemanager.cloud.BellVolumeManager;
import com.mm.android.direct.cctv.devicemanager.cloud.BellVolumeService;
import com.mm.android.direct.cctv.devicemanager.contract.RingVolumeContract;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * Reads the bell's volume (the reply's what is the volume itself, negative on failure) and sets it
 * (the reply's what is the result code, 20000 on success).
 */
public class RingVolumePresenterImpl<T extends RingVolumeContract.RingVolumeView> extends BellConfigPresenter<T>
        implements RingVolumeContract.RingVolumePresenter {

    private final BellVolumeService model = new BellVolumeManager();

    public RingVolumePresenterImpl(T view) {
        super(view);
    }

    private final Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            T view = viewRef.get();
            if (view == null) {
                return;
            }
            view.hideProgress();
            // Zero counts as a valid level. For example, what 80 shows 80, while what -1 shows the
            // failure toast with -1.
            if (msg.what >= 0) {
                view.showVolume(msg.what);
            } else {
                view.showErrorToast(R.string.common_msg_get_cfg_failed, msg.what);
            }
        }
    };

    @Override
    protected void closePage(T view) {
        // Called by the inherited saveHandler only after a 20000 save reply.
        view.closeRingVolumePage();
    }

    @Override
    public void loadData() {
        viewRef.get().showProgress(R.string.common_msg_get_cfg, false);
        model.getRingVolume(deviceSn, loadHandler);
    }

    @Override
    public void saveVolume(int volume) {
        viewRef.get().showProgress(R.string.common_msg_save_cfg, false);
        // Sends the level unchanged; the inherited saveHandler closes the page on 20000.
        model.setRingVolume(deviceSn, volume, saveHandler);
    }
}
