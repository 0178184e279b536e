/*
 * Loads a device's list of configuration names for a view. loadConfig shows a wait dialog and asks
 * a LinkedDeviceNameQuery for the names, passing the fixed argument 6 and the serial taken from
 * the launching intent or restored bundle. The reply arrives on the Handler: code 20000 carries
 * the list in obj, which is kept and shown, and any other code shows the config-load failure
 * message.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.direct.cctv.devicemanager.cloud.LinkedDeviceNameQuery;

import com.mm.android.direct.cctv.devicemanager.contract.DeviceCfgContract;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class DeviceCfgPresenter<T extends DeviceCfgContract.DeviceCfgView, F extends LinkedDeviceNameQuery>
        extends BasePresenter<T>
        implements DeviceCfgContract.DeviceCfgActions{

    private F model;
    private String deviceSN;
    private ArrayList<String> cfgList;

    public DeviceCfgPresenter(T view) {
        super(view);
        model = (F) new LinkedDeviceNameQuery();
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the presenter and handles replies there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideLoading();
            if (msg.what == 20000) {
                cfgList = (ArrayList<String>) msg.obj;
                viewRef.get().showConfigs(cfgList);
            } else {
                viewRef.get().showMessage(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };


    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null){
            deviceSN = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        if (bundle != null){
            deviceSN = bundle.getString("devSN");
        }
    }

    @Override
    public void loadConfig() {
        viewRef.get().showLoading(R.string.common_msg_wait, false);
        // deviceSN must already be set by onIntent or onRestore, because the query is keyed on it.
        model.queryLinkedDeviceNames(6, deviceSN, handler);
    }

}
