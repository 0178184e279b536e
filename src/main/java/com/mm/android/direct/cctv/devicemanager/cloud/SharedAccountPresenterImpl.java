/*
 * Loads the accounts a device is shared with. load posts the Easy4Ip fetch to a background
 * executor, JsonUtil parses the reply, and the outcome is posted back to a Handler created along
 * with the presenter. The callback is read only when that posted task runs, so calling
 * clearCallback before delivery drops the result.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.content.Context;
import android.os.Handler;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.direct.commonmodule.thread.BackgroundHandler;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.LinkedList;
import java.util.List;

public class SharedAccountPresenterImpl implements SharedAccountPresenter<List<SharedAccountEntity>> {

    LoadCallback<List<SharedAccountEntity>> callback;

    BackgroundHandler executor = BackgroundHandler.getInstance();
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * presenter; that thread must have one, and callbacks run on it.
     */
    Handler handler = new Handler();

    String deviceSn;

    Context context;

    public SharedAccountPresenterImpl(String deviceSn, Context context) {
        this.deviceSn = deviceSn;
        this.context = context;
    }

    private void handleResponse(String response) {
        final LinkedList<SharedAccountEntity> importantSharedAccounts = new LinkedList<>();

        // parseSharedAccounts fills the passed list and returns a code; any code other than 20000
        // takes the failure path and the list is dropped.
        int result = JsonUtil.parseSharedAccounts(response, deviceSn, importantSharedAccounts);
        if (result != 20000) {
            notifyFailure();
        } else {
            notifySuccess(importantSharedAccounts);
        }
    }

    private void notifySuccess(final List<SharedAccountEntity> accounts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded(accounts);
                }
            }
        });
    }

    private void notifyFailure() {
        // The message text is resolved on the background thread before posting, using the context
        // given at construction.
        final String message = context.getString(R.string.device_function_share_list_fail);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(message);
                }
            }
        });
    }


    @Override
    public void load() {
        executor.post(new Runnable() {
            @Override
            public void run() {
                String response = Easy4IpComponentApi.instance().GetDeviceShare(deviceSn);
                handleResponse(response);
            }
        });
    }

    @Override
    public void setCallback(LoadCallback<List<SharedAccountEntity>> callback) {
        this.callback = callback;
    }

    @Override
    public void clearCallback() {
        this.callback = null;
    }

    @Override
    public void release() {
        executor.cancelAll();
    }
}
