package com.mm.android.direct.gdmssphone.baseclass;

import android.os.Bundle;

/**
 * Base of the screens that host support fragments, with the same dialog, toast and keyboard helpers as BaseActivity.
 */
public class BaseFragmentActivity extends android.support.v4.app.FragmentActivity {
    private BaseUi ui;

    private BaseUi ui() {
        if (ui == null) {
            ui = new BaseUi(this);
        }
        return ui;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui();
    }

    @Override
    protected void onDestroy() {
        if (ui != null) {
            ui.destroy();
        }
        super.onDestroy();
    }

    protected void showProgressDialog(int resId, boolean cancelable) {
        ui().showProgress(ui().text(resId), cancelable);
    }

    protected void showProgressDialog(String message, boolean cancelable) {
        ui().showProgress(message, cancelable);
    }

    protected void dismissProgressDialog() {
        ui().dismissProgress();
    }

    protected boolean isProgressDialogShowing() {
        return ui().isProgressShowing();
    }

    protected void showWaitDialog(int resId, boolean cancelable) {
        showProgressDialog(resId, cancelable);
    }

    protected void showWaitDialog(String message, boolean cancelable) {
        showProgressDialog(message, cancelable);
    }

    protected void dismissWaitDialog() {
        dismissProgressDialog();
    }

    /** Shows a string resource; code 20000 marks success, other non-zero codes are shown too. */
    protected void showToast(int resId, int code) {
        ui().showToast(ui().text(resId), code);
    }

    protected void showToast(int resId) {
        showToast(resId, 0);
    }

    protected void showToast(String text, int code) {
        ui().showToast(text, code);
    }

    protected void showToast(String text) {
        showToast(text, 0);
    }

    protected void showToastText(String text, int code) {
        showToast(text, code);
    }

    protected void showToastMessage(String text, int code) {
        showToast(text, code);
    }

    protected void showToastInfo(int resId, int code) {
        showToast(resId, code);
    }

    protected void showToastWithCode(String text, int code) {
        showToast(text, code);
    }

    protected void hideSoftKeyboard() {
        ui().hideKeyboard();
    }

    protected void showSoftKeyboard() {
        ui().showKeyboard();
    }

    protected void hideKeyboard() {
        ui().hideKeyboard();
    }

    protected void showKeyboard() {
        ui().showKeyboard();
    }
}
