/*
 * Base lookup layer that DownloadDataImpl and PlaybackRecordImpl extend. Local records come from
 * the DeviceDao2, ChannelDao2 and PreChannelDao singletons. DeviceEntity, ChannelEntity and
 * MemoryPreviewEntity rows come from DAOs obtained on each call with the app context and the
 * account username, so each query follows the account that is current at call time. Subclasses
 * schedule background work on the shared asyncTaskRunner, as setPlaybackPlan does here.
 */
package com.mm.android.playmodule.control3;

import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.dao.MemoryPreviewDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;
import com.mm.device.PreChannelDao;
import com.mm.device.PreChannelRecord;

import java.util.List;

public class PlaybackRepository implements PlaybackDataSource{

    /**
     * Read once in the constructor, so ProviderFactory's app provider must be available before any
     * repository is built.
     */
    Context context;

    /**
     * Pool to which each background task in this class and its subclasses is submitted.
     */
    SubscriptionManager asyncTaskRunner;

    public PlaybackRepository() {
        context = ProviderFactory.getAppProvider().getAppContext();
        asyncTaskRunner = new SubscriptionManager();
    }

    @Override
    public DeviceInfo2 getLoginInfo(int id) {
        // Same lookup as getDeviceInfo; both read DeviceDao2 by device id.
        return DeviceDao2.getInstance().getDeviceById(id);
    }

    @Override
    public DeviceInfo2 getDeviceInfo(int deviceId) {
        return DeviceDao2.getInstance().getDeviceById(deviceId);
    }

    @Override
    public DeviceInfo2 getLoginInfoBySlot(int id) {
        return DeviceDao2.getInstance().getDeviceByChannelId(id);
    }

    @Override
    public int getDeviceCount() {
        return ProviderFactory.getMainProvider().getDeviceCount();
    }

    @Override
    public int getChannelCount() {
        return ProviderFactory.getMainProvider().getChannelCount();
    }

    @Override
    public DeviceEntity getDeviceById2(int id) {
        return DeviceDao
            .getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
            .getDeviceById(id);
    }

    @Override
    public DeviceEntity getDeviceBySN2(String serialNumber) {
        return DeviceDao
            .getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
            .getDeviceBySN(serialNumber);
    }

    @Override
    public ChannelEntity getChannelById(int id) {
        return ChannelDao
            .getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
            .getChannelEntityById(id);
    }

    @Override
    public ChannelEntity getChannelBySN(String serialNumber, int doorId) {
        // The device must exist by serial number first; without it, null is returned and the
        // channel table is not queried.
        if (getDeviceBySN2(serialNumber) == null) {
            return null;
        }
        return ChannelDao
            .getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
            .getChannelBySNAndNum(serialNumber, doorId);
    }

    @Override
    public Channel getPlayerByIndex(int index) {
        return ChannelDao2.getInstance().getChannelById(index);
    }

    @Override
    public Channel getPlayerByChannel(int deviceId, int channelNum) {
        return ChannelDao2.getInstance().getChannel(deviceId, channelNum);
    }

    @Override
    public List<ChannelEntity> getChannelsBySN(String serialNumber) {
        if (getDeviceBySN2(serialNumber) == null) {
            // Returns null rather than an empty list when the device is unknown, so callers must
            // check for null.
            return null;
        }
        return ChannelDao
            .getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
            .getChannelListBySN(serialNumber);
    }

    @Override
    public List<MemoryPreviewEntity> getMemoryPreviews() {
        return MemoryPreviewDao
            .getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
            .getMemoryPreviewList();
    }

    public void addMemoryPreview(final MemoryPreviewEntity memoryPreview) {
        MemoryPreviewDao
            .getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
            .add(memoryPreview);
    }

    public void clearMemoryPreviews() {
        MemoryPreviewDao
            .getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
            .deleteAllMemoryPreview();
    }

    @Override
    public DeviceSettings getPlayInfo(int deviceId) {
        // The DeviceInfo2 from getLoginInfo must be a DeviceSettings at run time, or the cast
        // throws ClassCastException; a null result passes through as null.
        return (DeviceSettings) getLoginInfo(deviceId);
    }

    @Override
    public PreChannelRecord getPlaybackPlan() {
        return PreChannelDao.getInstance().getPreChannel();
    }

    public void setPlaybackPlan(final PreChannelRecord record) {
        HandlerSubscriber subscriber = new HandlerSubscriber(null) {
            @Override
            public void doInBackground() {
                PreChannelRecord preChannelRecord = PreChannelDao.getInstance().getPreChannel();
                // A saved record with at least one channel id is updated. No record, or one whose
                // id list is empty, takes the save path; for example, a stored record with an
                // empty id list goes to savePreChannel.
                if (preChannelRecord != null && preChannelRecord.getChannelIds().size() > 0) {
                    PreChannelDao.getInstance().updatePreChannel(record);
                } else {
                    PreChannelDao.getInstance().savePreChannel(record);
                }
            }
        };
        // Runs on the pool, so the method returns before the read and the write happen.
        asyncTaskRunner.subscribeOnPool(subscriber);
    }

    // The ability counts if either the device or the channel lists it.
    public boolean hasAbility(int deviceId, int channelId, String ability) {
        boolean hasAbility = true;
        // Example: device 5 has no ability value, so channel 9 is checked, and if its ability
        // contains the name the result is true. A missing device or channel counts as not listing
        // the ability.
        DeviceEntity device = getDeviceById2(deviceId);
        if (device == null || device.getAbility() == null || !device.getAbility().contains(ability)) {
            ChannelEntity channel = getChannelById(channelId);
            if (channel == null || channel.getAbility() == null || !channel.getAbility().contains(ability)) {
                hasAbility = false;
            }
        }
        return hasAbility;
    }

    protected long getLoginHandle(DeviceInfo2 deviceInfo2) {
        // DownloadDataImpl treats a zero handle from this as a failed login.
        return DeviceLoginManager.getInstance().loginDevice(deviceInfo2).handle;
    }
}
