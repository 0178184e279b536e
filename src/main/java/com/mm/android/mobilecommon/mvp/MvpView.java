/*
 * The operations a presenter calls on its screen: a context, a progress dialog, toasts carrying an
 * error code, and whether the view is active.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;

public interface MvpView {

    Context getContext2();

    void showProgress(int resId, boolean isCancelAble);

    void hideProgress();

    void showErrorToast(int content, int err);

    void showToast(String string, int err);

    boolean isActive();

    /** Same as showProgress. */
    default void showProgressDialog(int resId, boolean isCancelAble) {
        showProgress(resId, isCancelAble);
    }

    /** Same as hideProgress. */
    default void dismissProgressDialog() {
        hideProgress();
    }

}
