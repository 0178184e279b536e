/*
 * Shares a device with another account. confirmShare checks the target account against the
 * signed-in account and the known share list, then asks for confirmation in a dialog that cannot
 * be cancelled. On confirm, a ShareConfigTask runs with this presenter as listener.
 * onShareConfigResult turns the returned code into a message and closes the view on success. The
 * device serial and the existing shared users come from the intent or restored bundle.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.ShareConfigTask;
import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.contract.ShareContract;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class SharePresenter<T extends ShareContract.ShareView> extends BasePresenter<T>
        implements ShareConfigTask.OnShareConfigResultListener, ShareContract.ShareActions {

    private String deviceSN;
    private List<SharedAccountEntity> sharedUsers;

    public SharePresenter(T view) {
        super(view);
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null){
            deviceSN = intent.getStringExtra("deviceSN");
            sharedUsers = (List<SharedAccountEntity>) intent.getSerializableExtra("shareUsers");
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        if (bundle != null){
            deviceSN = bundle.getString("deviceSN");
            sharedUsers = (List<SharedAccountEntity>) bundle.getSerializable("shareUsers");
        }
    }

    /**
     * The checks run in order and stop at the first failure. An empty account is rejected without
     * a message. The signed-in account, compared case-insensitively, is rejected with a message,
     * and so is a list that already holds 6 or more entries. The last check is a case-insensitive
     * match against an existing share, so "ABC" is refused when "abc" is already shared. With a
     * null list, only the first two checks apply.
     */
    private boolean checkShareTarget(String account, Context context) {
        boolean bReturn = true;
        if (account.length() == 0) {
            bReturn = false;
        } else if (account.toLowerCase().equals(ProviderFactory.getAccountProvider().getAccountName()
                .toLowerCase())) {
            viewRef.get().showMessage(
                    context.getString(R.string.device_function_add_share_not_to_self), 0);
            bReturn = false;
        } else {
            if (sharedUsers != null) {
                if (sharedUsers.size() >= 6) {
                    viewRef.get().showMessage(
                            context.getString(R.string.device_function_add_share_max), 0);
                    bReturn = false;
                } else {
                    for (SharedAccountEntity usr : sharedUsers) {
                        if (usr.getToAccount().toLowerCase().equals(account.toLowerCase())) {
                            viewRef.get().showMessage(
                                    context.getString(R.string.device_function_add_shared_account), 0);
                            bReturn = false;
                            break;
                        }
                    }
                }
            }
        }

        return bReturn;
    }

    @Override
    public void confirmShare(final String account, Context context) {
        if (checkShareTarget(account, context)) {
            // Cancel only closes the dialog, so the share request is sent only from the confirm
            // button.
            new CommonAlertDialog.Builder(context)
                    .setMessageRes(R.string.device_function_add_share_tips)
                    .setCancelable2(false)
                    .setConfirmButtonRes(R.string.common_confirm,
                            new CommonAlertDialog.ClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog, int btnName) {
                                    // The wait dialog shown here is hidden in onShareConfigResult
                                    // whatever the task returns.
                                    viewRef.get().showLoading(R.string.common_msg_wait, false);
                                    new ShareConfigTask(true, deviceSN, account,
                                            SharePresenter.this, sharedUsers)
                                            .execute();
                                }
                            })
                    .setCancelButtonRes(R.string.common_cancel,
                            new CommonAlertDialog.ClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog, int btnName) {
                                }
                            }).show();
        }

    }



    @Override
    public void onShareConfigResult(int result) {
        // Codes 20000, 40207 and 40206 each get their own message, and only 20000 closes the view.
        // Any other code shows the generic share error and is logged with its value.
        viewRef.get().hideLoading();
        if (result == 20000) {
            viewRef.get().showMessage(R.string.device_function_share_success, 20000);
            viewRef.get().closeView();
        } else if (result == 40207) {
            viewRef.get().showMessage(R.string.device_function_share_user_not_exist, 0);
        } else if (result == 40206) {
            viewRef.get().showMessage(R.string.device_function_share_max, 0);
        } else {
            viewRef.get().showMessage(R.string.device_function_share_error, 0);
            LogHelper.d("blue",
                    "share error reuslt " + result, null);
        }
    }
}
