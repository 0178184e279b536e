/*
 * Pairs a view that shows a list of strings with a presenter whose single request is loadConfig.
 * The view's default methods forward loading and error calls to MvpView's progress and toast
 * methods, so an implementation only writes showConfigs.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.ArrayList;

/** The names of the devices linked to a device, shown as a list. */
public interface DeviceCfgContract {

    interface DeviceCfgView extends MvpView {

        void showConfigs(ArrayList<String> configs);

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

    interface DeviceCfgActions extends LifecycleListener {

        void loadConfig();
    }
}
