/*
 * Base activity for MVP screens, implementing MvpView on top of BaseActivity. After the platform
 * set-up, onCreate calls initData, initView, initListener and initOther in that order. A single
 * progress dialog is created lazily, reused while hidden and released once dismissed. Toasts use
 * custom centered layouts and are posted to the UI thread, so presenters may call them from worker
 * threads. The soft keyboard is hidden on pause and before destruction.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.AppResources;
import com.mm.android.mobilecommon.base.BaseActivity;

public abstract class BaseMvpActivity<T extends LifecycleListener> extends BaseActivity implements MvpView {

    /**
     * Not set here; subclasses assign it.
     */
    protected T presenter;

    /**
     * Null until the dialog is first shown; hideProgress resets it after dismissing, so the next
     * show builds a new dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Replaced by each showToast call with the newest toast.
     */
    private Toast toast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initListener();
        initOther();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initOther();

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void showProgress(int resId, boolean isCancelAble) {
        showProgressMessage(getString(resId), isCancelAble);
    }

    /**
     * A dialog that is already showing is left untouched: showProgressMessage("Loading", false)
     * then ("Saving", true) keeps "Loading", non-cancelable, until hideProgress. A hidden cached
     * dialog gets the new message and cancel flag before being shown.
     */
    public void showProgressMessage(String message, boolean isCancelAble) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(isCancelAble);
        } else {
            if (progressDialog.isShowing()) {
                return;
            } else {
                progressDialog.setMessage(message);
                progressDialog.setCancelable(isCancelAble);
            }
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Only a showing dialog is dismissed and released; a hidden one stays cached for reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Closes both the base activity's dialog and the MVP progress dialog.
     */
    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        hideProgress();
    }

    @Override
    public void showErrorToast(int content, int err) {
        showToast(getString(content), err);
    }

    public void showToast(final String content) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(BaseMvpActivity.this, content, Toast.LENGTH_SHORT);
                // This custom view replaces the default toast view, so the text must be set on its
                // own TextView.
                View view = getLayoutInflater().inflate(AppResources.LayoutRes.toast_layout, null);
                TextView textView = (TextView) view.findViewById(AppResources.IdRes.toast_text);
                textView.setText(content);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    @Override
    public void showToast(final String content, final int err) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(BaseMvpActivity.this, content, Toast.LENGTH_SHORT);
                View view = getLayoutInflater().inflate(AppResources.LayoutRes.toast_layout_with_error, null);
                TextView textView = (TextView) view.findViewById(AppResources.IdRes.toast_text);
                textView.setText(content);
                ImageView iv = (ImageView) view.findViewById(AppResources.IdRes.toast_img);
                // Only err 20000 gives the image the success drawable; any other value keeps the
                // layout's default image.
                if (err == 20000) {
                    iv.setBackgroundResource(AppResources.DrawableRes.common_body_prompt_successful_n);
                }

                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    /**
     * Reports false in every state.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    public void showToast(int stringid) {
        this.showToast(getString(stringid));
    }

    /**
     * Returns early only when the input method is active and nothing has focus; otherwise it
     * forces the keyboard up for the focused view.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() == null) {
            return;
        }
        imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
    }

    /***
     * hide keyBoard
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides when the input method is active or a view has focus, using the content root's
        // window token so the focused view itself is not needed.
        if (imm.isActive() || getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }
}
