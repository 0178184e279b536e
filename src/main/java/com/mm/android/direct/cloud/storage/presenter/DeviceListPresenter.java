/*
 * Presenter that keeps one list of device groups read from a CloudDataSource and hands that same
 * list out through getDevices. The constructor fills it once. onIntent and onRestore each append
 * one group per device above platform 1 and record the module name; initData clears the list and
 * refills it through onRestore. Groups are kept even when a device has no name or its channel
 * lookup returns null.
 */
package com.mm.android.direct.cloud.storage.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.storage.datasource.CloudDataSource;
import com.mm.android.direct.cloud.storage.datasource.DataSource;
import com.mm.android.direct.cloud.storage.model.DeviceChannels;
import com.mm.android.direct.cloud.storage.contract.DeviceListContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter <T extends DeviceListContract.DeviceListView, F extends DataSource> extends BasePresenter<T> implements DeviceListContract.DeviceListModel {

    /**
     * Never reassigned after the constructor, so callers share this exact list.
     */
    private List<DeviceChannels> deviceRecords;
    protected F dataSource;
    /**
     * Set from the "module" intent extra or bundle key. A null intent or bundle leaves it
     * unchanged, while one that lacks the key sets it to null.
     */
    private String module;

    public DeviceListPresenter(T view) {
        super(view);
        deviceRecords = new ArrayList<>();
        // Must come before onRestore, which reads dataSource. A subclass override of
        // initDataSource runs here, before the subclass's own field initializers.
        initDataSource();
        // Loaded here, so a list view bound to getDevices() right after sees them from the start.
        onRestore(null);
    }

    @Override
    public List<DeviceChannels> getDevices() {
        return deviceRecords;
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            module = intent.getStringExtra("module");
        }
        // The list is not cleared first; initData is the path that clears it.
        List<DeviceEntity> dbDevices = dataSource.getDevices();
        for (int i = 0; i < dbDevices.size(); i++) {
            // Only the platform value filters here; unlike CloudRecordPresenter, the device name
            // and the channel result are not checked.
            if (dbDevices.get(i).getDevPlatform() <= 1) {
                continue;
            }
            DeviceChannels storageDeviceChannel = new DeviceChannels();
            storageDeviceChannel.setDevice(dbDevices.get(i));

            List<ChannelEntity> channels = dataSource.getChannelsBySn(dbDevices.get(i).getSN());
            storageDeviceChannel.setChannels(channels);
            if(!deviceRecords.contains(storageDeviceChannel)){
                deviceRecords.add(storageDeviceChannel);
            }
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        // A null bundle, as the constructor passes, leaves module unchanged.
        if (bundle != null) {
            module = bundle.getString("module");
        }
        List<DeviceEntity> dbDevices = dataSource.getDevices();
        for (int i = 0; i < dbDevices.size(); i++) {
            if (dbDevices.get(i).getDevPlatform() <= 1) {
                continue;
            }
            DeviceChannels storageDeviceChannel = new DeviceChannels();
            storageDeviceChannel.setDevice(dbDevices.get(i));

            List<ChannelEntity> channels = dataSource.getChannelsBySn(dbDevices.get(i).getSN());
            storageDeviceChannel.setChannels(channels);
            if(!deviceRecords.contains(storageDeviceChannel)){
                deviceRecords.add(storageDeviceChannel);
            }
        }
    }

    /**
     * Reloads the device groups with module read from the fragment arguments. The list object
     * stays the same, so adapters holding it see the new content.
     */
    @Override
    public void initData(Bundle args) {
        // Clearing first stops a reload from stacking onto the groups already loaded.
        deviceRecords.clear();
        onRestore(args);
    }

    protected void initDataSource() {
        // The cast to F is unchecked, so a subclass whose F is not CloudDataSource has to override
        // this method.
        dataSource = (F) new CloudDataSource();
    }
}
