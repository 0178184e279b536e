/*
 * Presenter for the cloud record model, reading devices and channels from a LocalDataSource
 * created in its constructor. queryRecords groups each device with its channels. It keeps only
 * devices above platform 1 that have a name and a non-null channel list.
 */
package com.mm.android.direct.cloud.storage.presenter;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.storage.contract.CloudRecordContract;
import com.mm.android.direct.cloud.storage.datasource.LocalDataSource;
import com.mm.android.direct.cloud.storage.model.DeviceChannels;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class CloudRecordPresenter <T extends CloudRecordContract.CloudRecordView, F extends LocalDataSource> extends BasePresenter<T> implements CloudRecordContract.CloudRecordModel {

    protected F dataSource;

    public CloudRecordPresenter(T view) {
        super(view);
        initDataSource();
    }

    @Override
    public ArrayList<DeviceChannels> queryRecords(String sn) {
        ArrayList<DeviceChannels> deviceRecords = new ArrayList<>();
        // getDevices must return a non-null list, and each device that passes the filter costs one
        // channel lookup by serial.
        List<DeviceEntity> tmpList = dataSource.getDevices();
        for (int i = 0; i < tmpList.size(); i++) {
            // Devices with platform 0 or 1, or with a null or empty name, are skipped before any
            // channel lookup.
            if (tmpList.get(i).getDevPlatform() <= 1 || tmpList.get(i).getDeviceName() == null
                    || tmpList.get(i).getDeviceName().equals("")) {
                continue;
            }
            DeviceChannels storageDeviceChannel = new DeviceChannels();
            storageDeviceChannel.setDevice(tmpList.get(i));
            List<ChannelEntity> channelEntityList = dataSource
                    .getChannelsBySn(tmpList.get(i).getSN());
            storageDeviceChannel.setChannels(channelEntityList);
            // Groups whose channel lookup returned null are dropped, unlike in
            // DeviceListPresenter.
            if (!deviceRecords.contains(storageDeviceChannel) && storageDeviceChannel.getChannels() != null) {
                deviceRecords.add(storageDeviceChannel);
            }
        }
        LogHelper.d("blue", "getDeviceListBeans = " + deviceRecords.size(), null);
        return deviceRecords;
    }

    private void initDataSource() {
        // The cast to F is unchecked; it runs from the constructor, so dataSource is set before
        // any query.
        dataSource = (F) new LocalDataSource();
    }
}
