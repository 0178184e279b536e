/*
 * Groups one device with its channel list; the fields are public and can also be set through
 * setters. Without an equals override, two groups are equal only when they are the same object.
 */
package com.mm.android.direct.cloud.storage.model;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;

import java.util.List;

public class DeviceChannels {
    public DeviceEntity device;
    public List<ChannelEntity> channels;

    public DeviceEntity getDevice() {
        return device;
    }

    public void setChannels(List<ChannelEntity> channels) {
        this.channels = channels;
    }

    public void setDevice(DeviceEntity device) {
        this.device = device;
    }

    public List<ChannelEntity> getChannels() {
        return channels;
    }
}
