/*
 * Fetches the account's device connection list from the SaaS provider on a background thread and
 * saves each entry into the local device store through DeviceDao2. Each DeviceConnectInfo is
 * mapped into a DeviceInfo2, or into a DeviceSettings for DOOR entries. Credentials and addresses
 * are run through ParamUtils under a key built for that device. checkDeviceExistAndUpdate then
 * picks update or insert. Callers learn of completion from the ResultEvent posted at the end,
 * since the task returns null.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.DeviceConnectInfo;
import com.mm.android.mobilecommon.eventbus.event.ResultEvent;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.ParamUtils;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class LocalDeviceListTask extends AsyncTask<String, String, Integer> {

    public LocalDeviceListTask() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Blocking call with 15000 passed as its timeout. An ErrorCodeException here skips all
            // saving but still reaches the event post below.
            List<DeviceConnectInfo> deviceConnectInfos = ProviderFactory.getSaasProvider().getEasy4ipDevices(15000);
            if (deviceConnectInfos != null && deviceConnectInfos.size() > 0) {
                for (int i = 0; i < deviceConnectInfos.size(); i++) {
                    LogHelper.d("blue", "local did = " + deviceConnectInfos.get(i).getDid(), null);
                    // The key is built from the account key and this entry's did. It is reused
                    // below to decode the username, the password and either the ip or the domain.
                    String key = ParamUtils.decrypt(ProviderFactory.getAccountProvider().getDecryptKey(), deviceConnectInfos.get(i).getDid());

                    LogHelper.d("blue", "decrypt did done", null);
                    DeviceInfo2 entity = new DeviceInfo2();
                    // netState records the type: DOOR gives 1, ALARM gives 2 and anything else
                    // gives 0. It is one of the keys used to find an existing row.
                    if ("DOOR".equals(deviceConnectInfos.get(i).getDeviceType())) {
                        entity = new DeviceSettings();
                        entity.setNetState(1);
                    } else if ("ALARM".equals(deviceConnectInfos.get(i).getDeviceType())) {
                        entity.setNetState(2);
                    } else {
                        entity.setNetState(0);
                    }
                    entity.setDeviceName(deviceConnectInfos.get(i).getName());
                    // The port string is kept in serialNumber, which is another lookup key. A null
                    // or empty port stores the literal 37777 instead.
                    if (deviceConnectInfos.get(i).getPort() == null || "".equals(deviceConnectInfos.get(i).getPort())) {
                        entity.setSerialNumber("37777");
                    } else {
                        entity.setSerialNumber(deviceConnectInfos.get(i).getPort());
                    }

                    entity.setUsername(ParamUtils.decryptValue(key, deviceConnectInfos.get(i).getUsername()));
                    entity.setPassword(ParamUtils.decryptValue(key, deviceConnectInfos.get(i).getPassword()));
                    // The live stream type goes into port and the playback stream type into
                    // channelCount. StreamMain gives 0 and 1; any other value, null included,
                    // gives 1 and 2.
                    if ("StreamMain".equals(deviceConnectInfos.get(i).getLiveStreamType())) {
                        entity.setPort(0);
                    } else {
                        entity.setPort(1);
                    }
                    if ("StreamMain".equals(deviceConnectInfos.get(i).getPlaybackStreamType())) {
                        entity.setChannelCount(1);
                    } else {
                        entity.setChannelCount(2);
                    }
                    entity.setUserId(1);
                    // The connect types are checked in order, so any type containing IP is taken
                    // first and gets the decoded ip and status 3. P2P (status 4) and P2POverSea
                    // (status 0) store the sn, and the two DDNS kinds store the decoded domain
                    // (status 2 and 1). An unmatched type leaves ip and status unset, and a null
                    // connect type throws here, outside the catch.
                    if (deviceConnectInfos.get(i).getConnectType().contains("IP")) {
                        entity.setIp(ParamUtils.decryptValue(key, deviceConnectInfos.get(i).getIp()));
                        entity.setStatus(3);
                    } else if ("P2P".equals(deviceConnectInfos.get(i).getConnectType())) {
                        entity.setIp(deviceConnectInfos.get(i).getSn());
                        entity.setStatus(4);
                    } else if ("P2POverSea".equals(deviceConnectInfos.get(i).getConnectType())) {
                        entity.setIp(deviceConnectInfos.get(i).getSn());
                        entity.setStatus(0);
                    } else if ("DahuaDDNS".equals(deviceConnectInfos.get(i).getConnectType())) {
                        entity.setIp(ParamUtils.decryptValue(key, deviceConnectInfos.get(i).getDomain()));
                        entity.setStatus(2);
                    } else if ("QuickDDNS".equals(deviceConnectInfos.get(i).getConnectType())) {
                        entity.setIp(ParamUtils.decryptValue(key, deviceConnectInfos.get(i).getDomain()));
                        entity.setStatus(1);
                    }
                    entity.setCloudLocal(1);

                    if ("DOOR".equals(deviceConnectInfos.get(i).getDeviceType())) {
                        // This cast holds because the same DOOR test above created entity as a
                        // DeviceSettings.
                        DeviceSettings settings = (DeviceSettings) entity;
                        settings.setDeviceSN(deviceConnectInfos.get(i).getDoorSn());
                        settings.setDeviceName2(deviceConnectInfos.get(i).getDoorName());
                        checkDeviceExistAndUpdate(settings);
                    } else {
                        checkDeviceExistAndUpdate(entity);
                    }

                }
            }
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new ResultEvent(""));
        return null;
    }

    /**
     * 检测设备是否存在数据池里，如果存在就更新数据，否则就插入数据
     *
     * @param deviceInfo
     */
    private void checkDeviceExistAndUpdate(DeviceInfo2 deviceInfo) {
        if (DeviceDao2.getInstance().existsByIpPortType(deviceInfo.getUsername(), deviceInfo.getSerialNumber(), deviceInfo.getNetState())) {
            DeviceDao2.getInstance().updateDevice(deviceInfo);
        } else {
            // Only new rows get a location, which is a fresh random UUID string.
            deviceInfo.setLocation(UUID.randomUUID().toString().trim());
            DeviceDao2.getInstance().insertDevice(deviceInfo);
        }
    }
}
