/*
 * Contract for record and channel screens, built on the shared lookups. It keeps a current device
 * serial number that is set and read back, exposes channel groups, and declares record query,
 * download, delete and stop operations; many of these return void and take a Handler. Many lookups
 * repeat inherited ones under the names the presenters use.
 */
package com.mm.android.playmodule.control3;

import android.os.Handler;

import com.mm.android.playmodule.control2.PtzControlPresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.device.Channel;
import com.mm.device.ChannelGroup;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;

import java.util.List;

public interface RecordDataSource extends PlaybackDataSource{

    List<ChannelGroup> getRecordGroups();

    /**
     * Serial number of the device whose records are being queried.
     */
    void setCurrentDeviceSn(String deviceSn);

    /**
     * Reads back the serial number given to setCurrentDeviceSn.
     */
    String getCurrentDeviceSn();

    void checkRainBrush(PlayChannelInfo info, Handler handler);

    // Lookups under the names the presenters use.

    Channel getChannel(int deviceId, int channelNum);

    /**
     * Overload keyed by a String device id instead of an int.
     */
    Channel getChannel(String deviceId, int channelNum);

    DeviceInfo2 getDevice(int deviceId);

    DeviceInfo2 getDeviceByChannelId(int channelId);

    DeviceSettings getDeviceSettings(int deviceId);

    /**
     * Parallels the inherited getDeviceById2, which also returns a DeviceEntity for an int id.
     */
    DeviceEntity getCloudDevice(int cloudId);

    DeviceEntity getCloudDeviceBySn(String serialNumber);

    ChannelEntity getCloudChannel(int cloudChannelId);

    /**
     * Declared with the same parameters as getCloudChannelBySn below.
     */
    ChannelEntity getCloudChannel(String serialNumber, int channelNum);

    ChannelEntity getCloudChannelBySn(String serialNumber, int channelNum);

    void queryShareState(PlayChannelInfo info, boolean isPaas, Handler handler);

    void setNetAdaptMode(int windowIndex, PlayWindowController windowController, int position, Handler handler);

    void queryRecordByType(PlayChannelInfo info, final int position, Handler handler);

    void setRecordFlags(int index, byte hour1, byte hour2, PlayChannelInfo info);

    /**
     * Returns one group by index, where getRecordGroups returns the whole list.
     */
    ChannelGroup getRecordGroup(int index);

    void queryRecordFile(final int type, final PlayWindowController info, int hour1, Handler handler);

    void downloadRecord(PtzControlPresenter.PtzDirection speed, boolean checked,PlayChannelInfo info, boolean deleted);

    void loadAllRecords(Handler handler);

    /**
     * Takes several PlayChannelInfo at once, unlike queryRecords, which takes one.
     */
    void batchQuery(int hour, List<PlayChannelInfo> infos, Handler handler);

    void queryRecords( PlayChannelInfo info, Handler handler);

    void deleteRecords( PlayChannelInfo info, Handler handler);

    void stopRecord( PlayChannelInfo info, Handler handler);

    void setRecordEnabled(int index, boolean enabled, byte hour, byte min,PlayChannelInfo info);

    void queryRecordsByFlag( PlayChannelInfo info, boolean showProgressbar, Handler handler);

    void deleteRecordsByFlag( PlayChannelInfo info,boolean showTopProgress,Handler handler);

    /** The cloud channels of the device with this serial number. */
    List<ChannelEntity> getCloudChannels(String serialNumber);

    /** The favourite groups (same as getRecordGroups). */
    List<ChannelGroup> getChannelGroups();

    /** The saved preview windows (channel ids and split), or null. */
    com.mm.device.PreChannelRecord getPreChannelRecord();
}
