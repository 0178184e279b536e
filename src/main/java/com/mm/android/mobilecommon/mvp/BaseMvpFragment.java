/*
 * Base fragment for MVP views built on BaseFragment. onViewCreated clears isDetached and calls
 * isLoadingReady, initView and initListener in that order. onDestroyView sets isDetached, hides
 * the keyboard and dismisses the progress dialog, so isActive is true only while the view exists.
 * Progress uses one lazily created dialog built on the host activity, and toasts are handed to
 * BaseFragment's helpers.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.mobilecommon.base.BaseFragment;

public abstract class BaseMvpFragment<T extends LifecycleListener> extends BaseFragment implements MvpView {

    /**
     * Not set here; subclasses assign it.
     */
    protected T presenter;

    private ProgressDialog progressDialog2;

    protected boolean isDetached;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDetached = false;
        isLoadingReady();
        initView(view);
        initListener();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDetached = true;
        hideKeyboard();
        hideProgress();
    }



    /**
     * Creates the presenter and the fragment's data; runs before initView.
     */
    protected abstract void isLoadingReady();

    protected abstract void initView(View view);

    protected abstract void initListener();

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    @Override
    public Context getContext2() {
        return getActivity();
    }

    @Override
    public void showProgress(int resId, boolean isCancelAble) {
        showProgress(getString(resId), isCancelAble);
    }

    /**
     * A showing dialog is left as is and keeps its first hint; a hidden one gets the new hint and
     * cancel flag before being shown.
     */
    @Override
    public void showProgress(String hint, boolean isCancelAble) {
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(getActivity());
            progressDialog2.setMessage(hint);
            progressDialog2.setCancelable(isCancelAble);
        } else {
            if (progressDialog2.isShowing()) {
                return;
            } else {
                progressDialog2.setMessage(hint);
                progressDialog2.setCancelable(isCancelAble);
            }
        }
        progressDialog2.show();
    }

    /**
     * Only a showing dialog is dismissed and released; onDestroyView relies on this to clean up.
     */
    @Override
    public void hideProgress() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    /**
     * Both toast entry points delegate to BaseFragment's helpers and pass err through unchanged.
     */
    @Override
    public void showErrorToast(int content, int err) {
        showErrorToastById(content, err);
    }

    @Override
    public void showToast(String content, int err) {
        this.showErrorToast(content, err);
    }

    /**
     * true lets the sensor pick the orientation; false pins the host activity to landscape.
     */
    protected void setOrientation(boolean autoRotate) {
        if (autoRotate) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void showToast(int strId) {
        this.showToastById(strId);
    }

    @Override
    public boolean isActive() {
        return !isDetached;
    }

    /**
     * Returns early only when the input method is active and nothing in the host activity has
     * focus.
     */
    @Override
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() == null) {
            return;
        }
        imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides via the content root's window token, so no focused view is needed.
     */
    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }
}
