/*
 * Gives plain activities one shared progress dialog. It is created in onCreate and does not cancel
 * on outside touches. onDestroy dismisses it if it is showing and then drops the reference.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public class BaseActivity extends Activity {

    private ProgressDialog progressDialog;

    /**
     * Does nothing while the dialog is null (before onCreate or after onDestroy) or not showing.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        progressDialog = null;
    }
}
