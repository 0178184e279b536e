/*
 * Lets a view pick ring devices to link to a device. The device serial and the list of rings
 * already linked come from the intent or restored bundle. getAvailableDevices offers the stored
 * devices of type 6 that are not in that list. saveRings sends the chosen serials through a
 * DeviceLinkImpl, and the reply arrives on the Handler: code 20000 shows the save-success message
 * and closes the view, and any other code shows the save-failed message.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cctv.devicemanager.cloud.DeviceLinkImpl;
import com.mm.android.direct.cctv.devicemanager.cloud.DeviceLinker;
import com.mm.android.direct.cctv.devicemanager.contract.RingSelectContract;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RingSelectPresenter<T extends RingSelectContract.RingSelectView, F extends DeviceLinker>
        extends BasePresenter<T> implements RingSelectContract.RingSelectActions{

    private F model;
    private String devSN;
    private List<String> aboutedRings;

    public RingSelectPresenter(T view) {
        super(view);
        model = (F) new DeviceLinkImpl();
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null){
            devSN = intent.getStringExtra("devSN");
            aboutedRings = (List<String>) intent.getSerializableExtra("aboutedRingList");
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        if (bundle != null){
            devSN = bundle.getString("devSN");
            aboutedRings = (List<String>) bundle.getSerializable("aboutedRingList");
        }
    }

    /**
     * aboutedRings must already be set by onIntent or onRestore, because its size is read here.
     * isAddable becomes true when the device's serial is already in the list, and only devices
     * left false are added. For example, with the list [A] and type-6 devices A and B, only B is
     * returned. Devices of any other type are never offered.
     */
    @Override
    public List<DeviceEntity> getAvailableDevices() {
        List<DeviceEntity> deviceEntities = DeviceDao.getInstance(ProviderFactory.getAppProvider().getAppContext(),
                ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getALLDeviceList();
        List<DeviceEntity> availableEntities = new ArrayList<>();
        for (DeviceEntity deviceEntity: deviceEntities) {
            if (deviceEntity.getDeviceType() == 6) {
                // An empty list lets every type-6 device through.
                if (aboutedRings.size() == 0) {
                    availableEntities.add(deviceEntity);
                } else {
                    boolean isAddable = false;
                    for (String sn: aboutedRings) {
                        if (sn.equals(deviceEntity.getSN())) {
                            isAddable = true;
                        }
                    }
                    if (!isAddable) {
                        availableEntities.add(deviceEntity);
                    }
                }
            }
        }
        return availableEntities;
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideLoading();
            if (msg.what == 20000) {
                viewRef.get().showMessage(R.string.common_msg_save_cfg_success, 20000);
                viewRef.get().finishView();
            } else {
                viewRef.get().showMessage(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };

    @Override
    public void saveRings(List<String> ringSns) {
        // devSN is the device that the chosen ring serials are linked to. The outcome comes back
        // on the Handler.
        model.linkDevices(devSN, ringSns, handler);
    }
}
