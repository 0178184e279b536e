/*
 * Reads devices and channels from the same per-account DAOs as CloudDataSource, but takes the
 * device list from getALLDeviceList. It does not implement DataSource, so DeviceListPresenter
 * cannot take it, while CloudRecordPresenter requires it.
 */
package com.mm.android.direct.cloud.storage.datasource;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;

import java.util.List;

public class LocalDataSource {
    public List<DeviceEntity> getDevices() {
        return DeviceDao.getInstance(ProviderFactory.getAppProvider().getAppContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getALLDeviceList();
    }

    public List<ChannelEntity> getChannelsBySn(String sn) {
        return ChannelDao.getInstance(ProviderFactory.getAppProvider().getAppContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelListBySN(sn);
    }
}
