/*
 * Implements MvpView for screens built on BaseFragmentActivity. A single progress dialog is
 * created lazily, reused while hidden and released once dismissed. Error toasts are posted to the
 * UI thread. Teardown in onDestroy runs after super.onDestroy, hiding the progress dialog and then
 * the keyboard.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.AppResources;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Fragment activity base; onCreate runs initWindow/unregisterReceiver2, initView, initListener,
 * initOther in that order.
 */
public abstract class BaseMvpFragmentActivity<T extends LifecycleListener> extends BaseFragmentActivity implements MvpView {
    /**
     * Not set here; subclasses assign it.
     */
    protected T presenter;
    /**
     * Null until the dialog is first shown, and reset to null after each dismissal by
     * hideProgress.
     */
    private ProgressDialog progressDialog;

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public void showProgress(int resId, boolean isCancelAble) {
        // Resolves the resource id and shares showProgressMessage's dialog.
        this.showProgressMessage(this.getString(resId), isCancelAble);
    }

    /**
     * A showing dialog keeps its first message and cancel flag: showProgressMessage(A, false) then
     * (B, true) leaves A showing, non-cancelable. Otherwise the message and flag are applied and
     * the dialog is shown.
     */
    public void showProgressMessage(String message, boolean isCancelAble) {
        if(this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(message);
            this.progressDialog.setCancelable(isCancelAble);
        } else {
            if(this.progressDialog.isShowing()) {
                return;
            }

            this.progressDialog.setMessage(message);
            this.progressDialog.setCancelable(isCancelAble);
        }

        this.progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

    }

    @Override
    public void showErrorToast(int content, int err) {
        this.showToast(this.getString(content), err);
    }

    @Override
    public void showToast(final String content, final int err) {
        // Posted with runOnUiThread so presenters may report from worker threads; the toast is
        // local and not kept.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseMvpFragmentActivity.this, content, 0);
                View view = BaseMvpFragmentActivity.this.getLayoutInflater().inflate(AppResources.LayoutRes.toast_layout_with_error, null);
                TextView textView = (TextView)view.findViewById(AppResources.IdRes.toast_text);
                textView.setText(content);
                ImageView iv = (ImageView)view.findViewById(AppResources.IdRes.toast_img);
                // Only err 20000 gives the image the success drawable; other codes keep the
                // layout's default image.
                if(err == 20000) {
                    iv.setBackgroundResource(AppResources.DrawableRes.common_body_prompt_successful_n);
                }

                toast.setView(view);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Data and window set-up that runs before initView (for example setting the content view);
     * subclasses override initWindow or unregisterReceiver2, whichever they use.
     */
    protected void initWindow() {
    }

    /**
     * No-op by default, called right after initWindow.
     */
    protected void unregisterReceiver2() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initWindow();
        this.unregisterReceiver2();
        this.initView();
        this.initListener();
        this.initOther();
    }

    protected abstract void initOther();

    protected abstract void initListener();

    protected abstract void initView();

    /**
     * Reports false in every state.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.hideProgress();
        this.hideKeyboard();
    }

    /**
     * Hides the soft keyboard when the input method is active or a view has focus, using the
     * window token of a root view looked up by id.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
        if(imm.isActive() || this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.findViewById(16908290).getWindowToken(), 0);
        }

    }
}
