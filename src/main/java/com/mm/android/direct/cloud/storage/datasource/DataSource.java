/*
 * Device and channel lookup that DeviceListPresenter reads; CloudDataSource implements it.
 */
package com.mm.android.direct.cloud.storage.datasource;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;

import java.util.List;

public interface DataSource {
    List<DeviceEntity> getDevices();
    List<ChannelEntity> getChannelsBySn(String sn);
}
