/*
 * The view can only hide progress and show errors by default, and finishView ends the screen. The
 * presenter supplies the candidate devices and saves the choice as a list of serial numbers.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.List;

/** Choosing the rings (cloud devices of type 6) to link to a door bell. */
public interface RingSelectContract {

    interface RingSelectView extends MvpView {

        void finishView();

        default void hideLoading() {
            hideProgress();
        }

        default void showMessage(int resId, int err) {
            showErrorToast(resId, err);
        }
    }

    interface RingSelectActions extends LifecycleListener {

        /**
         * The candidates the view offers for selection.
         */
        List<DeviceEntity> getAvailableDevices();

        /**
         * Takes the serial numbers of the chosen rings.
         */
        void saveRings(List<String> ringSns);
    }
}
