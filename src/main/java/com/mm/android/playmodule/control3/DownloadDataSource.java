package com.mm.android.playmodule.control3;

import android.os.Handler;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;

/**
 * Results come back as messages on the Handler passed in. setWaitFlag(false) ends a pending
 * waitForStatus early.
 */
public interface DownloadDataSource extends PlaybackDataSource{

    void waitForStatus(Handler handler);

    void downloadByTime(PlayChannelInfo info, int id, NET_TIME start, NET_TIME end, String file, Handler handler);

    void checkAuthBackup(PlayChannelInfo info, Handler handler);

    void setWaitFlag(boolean waitFlag);

    /** The cloud channel with this id (same as getChannelById). */
    com.cloud.db.entity.ChannelEntity getChannel(int id);

    /** The cloud device with this serial number (same as getDeviceBySN2). */
    com.cloud.db.entity.DeviceEntity getDeviceBySN(String serialNumber);
}
