/*
 * Base dialog fragment for MVP views. onViewCreated clears isDetached and runs initData, initView
 * and initListener in order. onDestroyView sets the flag and hides the keyboard and any progress
 * dialog.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

public abstract class BaseMvpDialogFragment<T extends LifecycleListener> extends BaseDialogFragment implements MvpView {

    private ProgressDialog progressDialog;

    /**
     * Set false when the view is created and true once it is destroyed; subclasses can read it to
     * skip work on a torn-down view.
     */
    protected boolean isDetached;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDetached = false;
        initData();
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

    protected abstract void initData();

    protected abstract void initView(View view);

    protected abstract void initListener();

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * Dismisses only a showing dialog and then drops it.
     */
    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
