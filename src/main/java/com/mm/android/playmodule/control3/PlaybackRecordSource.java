/*
 * Adds starting playback of a device channel over a time range, plus cloud channel and device
 * lookups, to the shared lookups.
 */
package com.mm.android.playmodule.control3;

import com.company.NetSDK.NET_TIME;
import com.mm.device.DeviceInfo2;
import com.mm.android.playmodule.playback.presenter.PlaybackController;

public interface PlaybackRecordSource extends PlaybackDataSource{

    /**
     * PlaybackRecordImpl uses id as the channel and the two times as start and end.
     */
    void startPlayback(PlaybackController controller, DeviceInfo2 info, int id, NET_TIME netTime, NET_TIME netTime2);

    com.cloud.db.entity.ChannelEntity getCloudChannelBySn(String serialNumber, int channelNum);

    com.cloud.db.entity.ChannelEntity getCloudChannel(int cloudChannelId);

    com.cloud.db.entity.DeviceEntity getCloudDeviceBySn(String serialNumber);

    /** The local device of a channel (by channel id). */
    DeviceInfo2 getDeviceByChannelId(int channelId);
}
