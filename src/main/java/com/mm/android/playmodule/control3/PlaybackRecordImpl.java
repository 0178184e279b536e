/*
 * Playback source built on PlaybackRepository. startPlayback hands a device channel and a time
 * range to a PlaybackController on a pool thread, and the remaining methods forward to inherited
 * lookups under the names PlaybackRecordSource declares.
 */
package com.mm.android.playmodule.control3;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.playmodule.playback.presenter.PlaybackController;
import com.mm.device.DeviceInfo2;

public class PlaybackRecordImpl extends PlaybackRepository implements PlaybackRecordSource {

    @Override
    public void startPlayback(PlaybackController controller, DeviceInfo2 device, int channel, NET_TIME startTime, NET_TIME endTime) {
        // No Handler is given, and the controller calls run on the pool thread, not on the
        // caller's thread.
        HandlerSubscriber subscriber = new HandlerSubscriber(null) {
            @Override
            public void doInBackground() {
                // Devices with ids from 1000000 up take the first playback path.
                if (device.getId() >= 1000000) {
                    controller.startPlayback(device, channel, startTime, endTime);
                } else {
                    controller.startPlaybackSorted(device, channel, startTime, endTime);
                }
            }
        };
        asyncTaskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public com.cloud.db.entity.ChannelEntity getCloudChannelBySn(String serialNumber, int channelNum) {
        // channelNum becomes the doorId argument; null comes back when no device has this serial
        // number.
        return getChannelBySN(serialNumber, channelNum);
    }

    @Override
    public com.cloud.db.entity.ChannelEntity getCloudChannel(int cloudChannelId) {
        return getChannelById(cloudChannelId);
    }

    @Override
    public com.cloud.db.entity.DeviceEntity getCloudDeviceBySn(String serialNumber) {
        return getDeviceBySN2(serialNumber);
    }

    @Override
    public DeviceInfo2 getDeviceByChannelId(int channelId) {
        // The lookup is by channel id, through DeviceDao2.getDeviceByChannelId.
        return getLoginInfoBySlot(channelId);
    }
}
