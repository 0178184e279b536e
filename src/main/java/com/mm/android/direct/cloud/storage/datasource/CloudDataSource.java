/*
 * Supplies devices and channels from the per-account device and channel DAOs. Each DAO instance is
 * fetched on every call, using the app context and the current username.
 */
package com.mm.android.direct.cloud.storage.datasource;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;

import java.util.List;

public class CloudDataSource implements DataSource{
    @Override
    public List<DeviceEntity> getDevices() {
        // Devices come from getAllDeviceListWithNeedWithOutShared, called with four fixed integer
        // arguments; LocalDataSource uses getALLDeviceList instead.
        return DeviceDao.getInstance(ProviderFactory.getAppProvider().getAppContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getAllDeviceListWithNeedWithOutShared(2, 3,
                5, 7);
    }

    @Override
    public List<ChannelEntity> getChannelsBySn(String sn) {
        return ChannelDao.getInstance(ProviderFactory.getAppProvider().getAppContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelListBySN(sn);
    }
}
