package com.mm.android.provider.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.DeviceConnectInfo;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

/**
 * The account's cloud devices, looked up by serial number. Also reached as
 * ProviderFactory.getDeviceBusinessProvider.
 */
public abstract interface DeviceProvider<T extends DeviceInfo>
        extends BaseService
{
    public abstract String getDeviceName(String paramString);

    /**
     * The key the device's encrypted pictures are decoded with.
     */
    public abstract String getDevicePassword(String paramString);

    /**
     * Returns void, so a result can only come back through the Handler passed in. The same holds
     * for setAlarmAudio.
     */
    public abstract void queryDeviceInfo(String paramString, boolean paramBoolean, Handler paramHandler);

    public abstract boolean isOnline() throws ErrorCodeException;

    public abstract boolean isAlarmAudioOn(DeviceInfo paramDeviceInfo);

    public abstract void setAlarmAudio(String paramString, boolean paramBoolean, Handler paramHandler);

    public abstract boolean isSharedDevice(String paramString);

    public abstract boolean isDoorDevice(String paramString);

    public abstract boolean modifyDevice(DeviceConnectInfo paramDeviceConnectInfo, int paramInt) throws ErrorCodeException;

    public abstract String resolveUrl(String paramString);
}
