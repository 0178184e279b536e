/*
 * Fetches one page of recordings for a device by one of two routes. Platform 2 devices are queried
 * through the SaaS provider, which returns a new list that is tagged here with the query's serial
 * number and channel. Other devices are logged in directly, their playback mode is set on the
 * first page, and files are read into the caller's list through DeviceRecordQuery, with a retry in
 * the fallback playback mode. Records found this way then get a remark and snapshot path taken
 * from the locally stored device whose IP matches the first record's location.
 */
package com.mm.android.direct.cloud.record;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.AppConstant;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cloud.cache.DeviceRecordQuery;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.PlaybackUtils;

import java.util.List;

public class CloudRecordQuery implements RecordQueryHandler {
    DeviceEntity device;
    /**
     * Fixed at construction. A null device leaves it false and the field null, so queryRecords
     * then returns null.
     */
    boolean platformTwo = false;
    public CloudRecordQuery(DeviceEntity device){
        if (device != null){
            this.platformTwo = device.getDevPlatform()==2 ? true : false;
            this.device = device;
        }
    }

    @Override
    public List<DeviceEntity2> queryRecords(RecordQuery rq, List<DeviceEntity2> ret, int PageIndex) throws Exception{
        if (platformTwo) {
            // Replaces the caller's list with the provider's result; the 15000 argument is passed
            // through unchanged.
            ret = ProviderFactory.getSaasProvider().queryCloudRecords(rq, 15000);
            for (DeviceEntity2 de: ret){
                de.setDeviceSn(rq.getDeviceSn());
                // The channel id is stored as a string; for example, channel 3 becomes "3".
                de.setChannelId("" + rq.getChannelId());
            }
        }
        else{
            if (device == null){
                AppLog.debug("device ", "device == null");
                return null;
            }
            rq.setLoginHandle(DeviceLoginManager.getInstance().loginDevice(device.toDevice()).handle);
            // A zero login handle ends the query with null rather than an empty list.
            if (rq.getLoginHandle() == 0) {
                return null;
            }
            if (device.getDeviceType() == AppConstant.DB10_TYPE)
            {
                Easy4IpComponentApi.instance().DeviceWakeUp(device.getSN(), "");
            }

            // The playback mode is set only for page 0, so later pages reuse whichever mode the
            // first page left, including the fallback mode chosen below.
            if (PageIndex == 0){
                DeviceRecordQuery.getInstance().setDeviceMode(rq.getLoginHandle(), device.getPlaybackType());
            }

            // On the first page, retry with the other playback type when nothing was found
            if (DeviceRecordQuery.getInstance().queryRecordFiles(rq, ret) == 1 && ret.size() == 0 && PageIndex == 0){
                int nServerType = PlaybackUtils.getFallbackType(device.getPlaybackType());
                DeviceRecordQuery.getInstance().setDeviceMode(rq.getLoginHandle(), nServerType);
                DeviceRecordQuery.getInstance().queryRecordFiles(rq, ret);
            }
            if (ret == null || ret.size() == 0)
            {
                return ret;
            }
            // This local shadows the device field for the rest of the method; it is matched only
            // by the IP in the first record's location.
            DeviceInfo2 device = DeviceDao2.getInstance().getDeviceByIp(ret.get(0).getLocation());
            // Without a match the decryption input is empty and every record gets an empty remark.
            String masterKey = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getEncryptKey(), device != null ? device.getDeviceName() : "");
            for (DeviceEntity2 de: ret){
                de.setRemark(device != null ? device.getPassword() : "");
                de.setSnapshotPath(masterKey);
            }
        }
        return ret;
    }
}
