/*
 * Answers device-list and existence queries from the signed-in account's local database. Each
 * lookup opens the device or channel DAO keyed by the account name from getUsername(3) and by the
 * Context stored by init, so init must be called first. The list queries turn each stored device
 * entity into a new DeviceInfo and differ only in which DAO query they run. Box devices and the
 * remaining lookups return empty, false or null defaults.
 */
package com.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.app.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/LogicModule/provider/DeviceCacheProvider")
public class DeviceCacheProvider implements com.mm.android.provider.device.DeviceCacheProvider {
    private Context mContext;
    @Override
    public void init(Context context) {
        // Kept for every DAO lookup below; until init sets it, those lookups receive a null
        // Context.
        mContext =context;
    }

    public void uninit() {

    }

    @Override
    public List<DeviceInfo> getAllDevices(boolean isRefresh, boolean isFilter) {

        // Username id 3 is the bare account name, so the DAO is chosen by the account that is
        // signed in.
        DeviceDao deviceDao=DeviceDao.getInstance(mContext, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        List<DeviceEntity> deviceEntities = deviceDao.getALLDeviceList();
        List<DeviceInfo> deviceInfos=new ArrayList<>();
        // A null or empty result skips the loop, so callers always get a list, empty rather than
        // null.
        if(deviceEntities!=null&&deviceEntities.size() > 0){
            for(DeviceEntity deviceEntity:deviceEntities){
                DeviceInfo deviceInfo=new DeviceInfo();
                deviceInfo.setIpAddress(deviceEntity.getDeviceName());
                deviceInfo.setDeviceName(deviceEntity.getSN());
                deviceInfos.add(deviceInfo);
            }
        }
        return deviceInfos;
    }

    @Override
    public List<DeviceInfo> getCCTVDevices(boolean isRefresh, boolean isFilter) {
        DeviceDao deviceDao=DeviceDao.getInstance(mContext, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        // Uses the same mapping as getAllDevices, but reads getDeviceList instead of
        // getALLDeviceList.
        List<DeviceEntity> deviceEntities = deviceDao.getDeviceList();
        List<DeviceInfo> deviceInfos=new ArrayList<>();
        if(deviceEntities!=null&&deviceEntities.size() > 0){
            for(DeviceEntity deviceEntity:deviceEntities){
                DeviceInfo deviceInfo=new DeviceInfo();
                deviceInfo.setIpAddress(deviceEntity.getDeviceName());
                deviceInfo.setDeviceName(deviceEntity.getSN());
                deviceInfos.add(deviceInfo);
            }
        }
        return deviceInfos;
    }

    @Override
    public List<DeviceInfo> getBoxDevices(boolean isRefresh, boolean isFilter) {
        // Returns a new empty list on each call, so callers may change it freely.
        return new ArrayList<>();
    }

    @Override
    public List<DeviceInfo> getDBDevices(boolean isRefresh, boolean isFilter) {

        DeviceDao deviceDao=DeviceDao.getInstance(mContext, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        // Uses the same mapping again, this time over the door-device query.
        List<DeviceEntity> deviceEntities = deviceDao.getDoorDeviceList();
        List<DeviceInfo> deviceInfos=new ArrayList<>();
        if(deviceEntities!=null&&deviceEntities.size() > 0){
            for(DeviceEntity deviceEntity:deviceEntities){
                DeviceInfo deviceInfo=new DeviceInfo();
                deviceInfo.setIpAddress(deviceEntity.getDeviceName());
                deviceInfo.setDeviceName(deviceEntity.getSN());
                deviceInfos.add(deviceInfo);
            }
        }
        return deviceInfos;

    }

    public void setDeviceCacheRTSPAuthUsername(String deviceId, String username) {

    }

    public void setDeviceCacheRTSPAuthPassword(String deviceId, String password) {

    }

    public boolean isDeviceExist(String deviceId) {
        return false;
    }

    @Override
    public boolean isChildExist(String childId) {

        // childId has the form "sn$channelNo$type"
        String[] id = childId.split("\\$");
        // String.split drops trailing empty parts, so "SN1$2$" yields only two parts and the
        // method returns false. Parts after the third are ignored.
        if(id.length >= 3 ) {
            String devSn = id[0];
            String channelNo = id[1];
            String deviceType = id[2];
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
            ChannelDao channelDao = ChannelDao.getInstance(mContext, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
            // The device must exist before the type and channel number are parsed. A non-numeric
            // type therefore throws NumberFormatException only for known devices.
            if (null != deviceDao.getDeviceBySN(devSn)) {

                // For channel-type ids the channel row must also exist. For example, "SN1$2$t",
                // with t equal to the Channel ordinal, checks channel 2 of SN1. Any other numeric
                // type is satisfied by the device alone.
                if (DeviceMessage.MessageSource.Channel.ordinal() == (Integer.parseInt(deviceType))) {
                    return null != channelDao.getChannelBySNAndNum(devSn, Integer.parseInt(channelNo));
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isCanLinkAp(DeviceInfo deviceInfo) {
        return false;
    }

    public Object getDeviceInfo(String deviceId) throws ErrorCodeException {
        return null;
    }

    @Override
    public Object getDeviceInfoBySnCode(String snCode) throws ErrorCodeException {
        return null;
    }
}
