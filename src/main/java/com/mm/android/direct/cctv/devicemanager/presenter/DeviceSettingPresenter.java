/*
 * Lets a view list the devices linked to one device and unlink some of them. The device entity
 * comes from the intent or restored bundle. loadItems asks a DeviceLinkManager for the linked
 * devices by type and serial, and saveConfig asks it to unlink the given items. Both replies
 * arrive as Handler messages in which code 20000 means success, and a successful unlink calls
 * loadItems again so the view shows the list as it now stands.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cctv.devicemanager.cloud.DeviceLinkManager;
import com.mm.android.direct.cctv.devicemanager.cloud.DeviceLinkService;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceSettingContract;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingPresenter<T extends DeviceSettingContract.DeviceSettingView,
        F extends DeviceLinkService> extends BasePresenter<T> implements DeviceSettingContract.DeviceSettingActions {

    private F model;
    private DeviceEntity device;
    private ArrayList<String> itemList;

    public DeviceSettingPresenter(T view) {
        super(view);
        model = (F) new DeviceLinkManager();
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("deviceEntity");
        }
    }

    @Override
    public DeviceEntity getDevice() {
        return device;
    }

    @Override
    public void saveConfig(List<String> items) {
        viewRef.get().showLoading(R.string.common_msg_wait, false);
        // device must already be set, because its serial names the device whose links are removed.
        model.unlinkDevices(device.getSN(), items, saveHandler);
    }

    @Override
    public ArrayList<String> getItemList() {
        return itemList;
    }

    @Override
    public void loadItems() {
        viewRef.get().showLoading(R.string.common_msg_wait, false);
        model.queryLinkedDevices(device.getDeviceType(), device.getSN(), handler);
    }

    /**
     * The last fetched list is kept for getItemList, which returns null before the first
     * successful load.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideLoading();
            if (msg.what == 20000) {
                itemList = (ArrayList<String>) msg.obj;
                viewRef.get().showItems(itemList);
            } else {
                viewRef.get().showMessage(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };

    /**
     * On success the wait dialog is hidden and then shown again by the reload. On failure it shows
     * the same failed-to-get message as the load handler.
     */
    Handler saveHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideLoading();
            if (msg.what == 20000) {
                loadItems();
            } else {
                viewRef.get().showMessage(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };
}
