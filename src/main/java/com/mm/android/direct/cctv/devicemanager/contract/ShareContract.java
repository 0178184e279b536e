/*
 * The view closes itself with closeView. Its defaults forward progress to MvpView and errors to
 * one of two toasts. The presenter's one action takes the typed account together with a Context.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

/** Sharing a cloud device with another account. */
public interface ShareContract {

    interface ShareView extends MvpView {

        void closeView();

        default void showLoading(int resId, boolean cancelable) {
            showProgress(resId, cancelable);
        }

        default void hideLoading() {
            hideProgress();
        }

        /**
         * This overload takes a string resource id and goes to showErrorToast.
         */
        default void showMessage(int resId, int err) {
            showErrorToast(resId, err);
        }

        /**
         * This overload takes ready text and goes to showToast.
         */
        default void showMessage(String message, int err) {
            showToast(message, err);
        }
    }

    interface ShareActions extends LifecycleListener {

        void confirmShare(String account, Context context);
    }
}
