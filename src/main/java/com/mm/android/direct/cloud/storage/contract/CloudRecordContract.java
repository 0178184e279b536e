/*
 * Pairs an empty cloud record view with a model whose queryRecords returns devices grouped with
 * their channels; CloudRecordPresenter implements that model.
 */
package com.mm.android.direct.cloud.storage.contract;

import com.mm.android.direct.cloud.storage.model.DeviceChannels;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.ArrayList;

public interface CloudRecordContract {
    interface CloudRecordView extends MvpView {
    }

    interface CloudRecordModel extends LifecycleListener {
        ArrayList<DeviceChannels> queryRecords(String sn);
    }
}
