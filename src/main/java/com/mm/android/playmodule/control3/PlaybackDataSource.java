/*
 * Lookup contract shared by the download, playback and record sources. Its methods return two
 * families: DeviceInfo2, Channel and settings records from com.mm.device, and
 * DeviceEntity/ChannelEntity rows from com.cloud.db. PlaybackRepository implements all of them,
 * mostly by delegating to DAOs.
 */
package com.mm.android.playmodule.control3;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.mm.device.Channel;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;
import com.mm.device.PreChannelRecord;

import java.util.List;

public interface PlaybackDataSource {

    DeviceInfo2 getLoginInfo(int lookupId);

    DeviceInfo2 getLoginInfoBySlot(int slot);

    /**
     * A local device by its id, or null.
     */
    DeviceInfo2 getDeviceInfo(int deviceId);

    int getChannelCount();

    int getDeviceCount();

    DeviceEntity getDeviceById2(int id);

    DeviceEntity getDeviceBySN2(String serialNumber);

    ChannelEntity getChannelById(int id);

    /**
     * PlaybackRepository returns null here when no DeviceEntity has this serial number.
     */
    ChannelEntity getChannelBySN(String serialNumber, int doorId);

    Channel getPlayerByIndex(int index);

    Channel getPlayerByChannel(int deviceId, int channelNum);


    List<ChannelEntity> getChannelsBySN(String serialNumber);

    List<MemoryPreviewEntity> getMemoryPreviews();


    DeviceSettings getPlayInfo(int deviceIndex);

    PreChannelRecord getPlaybackPlan();

}
