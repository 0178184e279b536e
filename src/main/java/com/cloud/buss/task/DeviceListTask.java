/*
 * Pages through the account's bound devices with a bindId cursor and asks for full details of each
 * page's devices. Each detail element becomes a DeviceEntity plus its list of ChannelEntity, and
 * all of them are written to the account's database only after the last page. Devices and channels
 * are collected in two lists kept at the same index, and the write step relies on that to pair
 * them. All the work runs in doInBackground; onPostExecute only passes the code to the callback on
 * the main thread.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.AppConstant;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 云设备列表: reads the devices bound to the signed-in cloud account (device.list
 * DeviceBasicListPageGet page by page, then DeviceDetailsInfoGetByDeviceIds), stores them with
 * their channels in the account's database (DeviceDao / ChannelDao of username) and reports
 * 20000 to the callback; 40004 when no cloud account is signed in (no token), else the error code
 * of the failed call.
 */
public class DeviceListTask extends AsyncTask<String, Integer, Integer> {

    public interface DeviceListCallBack {
        void deviceListResult(int result);
    }

    /**
     * The other cloud tasks here also report success with this value.
     */
    public static final int RESULT_OK = 20000;
    public static final int RESULT_NOT_SIGNED_IN = 40004;
    /**
     * Also the end-of-list test below: a page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final String username;
    private final String token;
    private final DeviceListCallBack callBack;

    public DeviceListTask(Context context, String username, String token, DeviceListCallBack callBack) {
        // Only the application context is kept, so the running task holds no reference to an
        // Activity.
        this.context = context == null ? null : context.getApplicationContext();
        this.username = username;
        this.token = token;
        this.callBack = callBack;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // A missing token, username or context counts as not signed in and stops the task before
        // any network call.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(username) || context == null) {
            return RESULT_NOT_SIGNED_IN;
        }
        try {
            List<DeviceEntity> devices = new ArrayList<>();
            List<List<ChannelEntity>> channels = new ArrayList<>();
            // -1 asks for the first page; after each page it holds the bindId of that page's last
            // device, which the next request continues from.
            long bindId = -1;
            while (true) {
                DeviceBasicListPageGet page = new DeviceBasicListPageGet();
                page.data.bindId = bindId;
                page.data.limit = PAGE_SIZE;
                page.data.type = "bind";
                page.data.needApInfo = "false";
                DeviceBasicListPageGet.Response pageRes = (DeviceBasicListPageGet.Response) TelberenClientManager
                        .getInstance().executeWithTimeout(page, TIMEOUT);
                // An empty or missing device list ends paging; with exactly 40 devices, pages of
                // 20 and 20 are followed by an empty third page that stops here.
                if (pageRes == null || pageRes.data == null || pageRes.data.deviceList == null
                        || pageRes.data.deviceList.isEmpty()) {
                    break;
                }
                DeviceDetailsInfoGetByDeviceIds details = new DeviceDetailsInfoGetByDeviceIds();
                for (DeviceBasicListPageGet.ResponseData.DeviceListElement basic : pageRes.data.deviceList) {
                    DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement want =
                            new DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement();
                    want.deviceId = basic.deviceId;
                    for (DeviceBasicListPageGet.ResponseData.DeviceListElement.ChannelsElement c : basic.channels) {
                        want.channelList.add(c.channelId);
                    }
                    details.data.deviceList.add(want);
                    bindId = basic.bindId;
                }
                // One details request per page covers just that page's devices and their channel
                // ids.
                DeviceDetailsInfoGetByDeviceIds.Response detailRes = (DeviceDetailsInfoGetByDeviceIds.Response)
                        TelberenClientManager.getInstance().executeWithTimeout(details, TIMEOUT);
                // If the details reply has no list, that page's devices are left out while paging
                // goes on.
                if (detailRes != null && detailRes.data != null && detailRes.data.deviceList != null) {
                    for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement d : detailRes.data.deviceList) {
                        devices.add(toDevice(d));
                        channels.add(toChannels(d));
                    }
                }
                // With 45 devices the pages hold 20, 20 and 5, and the third page ends the loop
                // without a fourth request.
                if (pageRes.data.deviceList.size() < PAGE_SIZE) {
                    break;
                }
            }
            // Database writes start only after every page has been read, so an exception while
            // paging leaves the stored lists untouched.
            DeviceDao deviceDao = DeviceDao.getInstance(context, username);
            deviceDao.updateAll(devices);
            ChannelDao channelDao = ChannelDao.getInstance(context, username);
            for (int i = 0; i < devices.size(); i++) {
                // Each device's old channels are deleted before its new ones are added, so removed
                // channels do not linger.
                channelDao.deleteBySn(devices.get(i).getSN());
                channelDao.addAll(channels.get(i));
            }
            return RESULT_OK;
        } catch (ErrorCodeException e) {
            // An ErrorCodeException from any call in the try block ends the task with its code.
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callBack != null) {
            callBack.deviceListResult(result);
        }
    }

    private static DeviceEntity toDevice(DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement d) {
        DeviceEntity device = new DeviceEntity();
        device.setSN(d.deviceId);
        device.setDeviceName(d.name);
        device.setDeviceType(AppConstant.typeOfCatalog(d.catalog));
        // The reported channel count wins; when it is missing or not a number, the size of the
        // channel list is used.
        device.setChannelCount(toInt(d.channelNum, d.channels.size()));
        device.setIsOnline(d.status);
        device.setUserName(d.deviceUsername);
        device.setPassWord(d.devicePassword);
        device.setEncryptMode(toInt(d.encryptMode, 0));
        device.setPort(d.port);
        device.setRtspPort(toInt(d.rtspPort, 0));
        device.setAbility(d.ability);
        device.setDevVer(d.version);
        // the platform the device is reached through: 2 the PaaS cloud (keys from the serial, cloud
        // storage, upgrade and time zone), 1 the older P2P cloud
        device.setDevPlatform("PaaS".equalsIgnoreCase(d.accessType) ? 2 : 1);
        List<String> names = new ArrayList<>();
        for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement c : d.channels) {
            names.add(c.channelName);
        }
        device.setChannelNames(names);
        return device;
    }

    private static List<ChannelEntity> toChannels(DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement d) {
        List<ChannelEntity> list = new ArrayList<>();
        for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement c : d.channels) {
            ChannelEntity channel = new ChannelEntity();
            channel.setDeviceSN(d.deviceId);
            channel.setNum(toInt(c.channelId, 0));
            channel.setName(c.channelName);
            // Only "online" (in any case) or "1" counts as online; null or anything else gives 0.
            channel.setOnlineStatus("online".equalsIgnoreCase(c.status) || "1".equals(c.status) ? 1 : 0);
            channel.setAbility(c.ability);
            channel.setChanCoverPath(c.picUrl);
            // Wi-Fi and electric fields are set only when the reply carries them; otherwise the
            // entity keeps its own defaults.
            if (c.wifiState != null) {
                channel.setWifiSSID(c.wifiState.ssId);
                channel.setWifiIntensity(toInt(c.wifiState.intensity, 0));
                channel.setWifiLinkEnable(toInt(c.wifiState.linkEnable, 0));
            }
            if (c.electricState != null) {
                channel.setElectric(toInt(c.electricState.electric, 0));
            }
            list.add(channel);
        }
        return list;
    }

    /**
     * Trims before parsing, so " 7 " gives 7; null, "7a" or a value beyond the int range gives
     * fallback.
     */
    private static int toInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
