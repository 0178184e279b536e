/*
 * Pairs a view that declares no methods with a presenter whose one operation sends a device's old
 * and new passwords for saving.
 */
package com.mm.android.direct.more.contract;

import com.mm.buss.commonmodule.task.ResetPasswordTask.DeviceInfo;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

public interface DeviceConfigContract {
    interface DeviceConfigView extends MvpView {
    }

    interface DeviceConfigPresenter extends LifecycleListener {
        void saveDeviceConfig(DeviceInfo mDeviceInfo, String oldPassword, String newPassword);
    }
}
