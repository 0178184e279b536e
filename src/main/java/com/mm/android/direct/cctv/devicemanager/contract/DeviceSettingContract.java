/*
 * Pairs a view that lists strings with a presenter that keeps the device entity and its item list.
 * loadItems is the request side. saveConfig takes the items chosen in the view, and getItemList
 * exposes the presenter's current list. The view's default methods forward progress and error
 * display to MvpView.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

/** A cloud device's linked devices: listed, and unlinked in a batch. */
public interface DeviceSettingContract {

    interface DeviceSettingView extends MvpView {

        void showItems(ArrayList<String> items);

        default void showLoading(int resId, boolean cancelable) {
            showProgress(resId, cancelable);
        }

        default void hideLoading() {
            hideProgress();
        }

        default void showMessage(int resId, int err) {
            showErrorToast(resId, err);
        }
    }

    interface DeviceSettingActions extends LifecycleListener {

        DeviceEntity getDevice();

        /**
         * Takes the strings chosen in the view.
         */
        void saveConfig(List<String> items);

        ArrayList<String> getItemList();

        void loadItems();
    }
}
