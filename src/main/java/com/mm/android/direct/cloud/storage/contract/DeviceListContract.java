package com.mm.android.direct.cloud.storage.contract;

import android.os.Bundle;

import com.mm.android.direct.cloud.storage.model.DeviceChannels;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.List;

/**
 * Device list contract. The model exposes its device and channel groups and receives lifecycle
 * callbacks.
 */
public interface DeviceListContract {
    interface DeviceListView extends MvpView {
    }

    interface DeviceListModel extends LifecycleListener {
        List<DeviceChannels> getDevices();

        /** Reloads the device groups; args may name the calling module ("module"). */
        void initData(Bundle args);
    }
}
