package com.mm.android.provider.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

/**
 * T must extend DeviceInfo, yet isDeviceOnline takes a plain DeviceInfo, so any subtype is
 * accepted there.
 */
public abstract interface DeviceProvider<T extends DeviceInfo>
        extends BaseService
{
    public abstract String getDeviceName(String paramString);

    /**
     * Returns void, so a result can only come back through the Handler passed in. The same holds
     * for syncDevice.
     */
    public abstract void refreshDevice(String paramString, boolean paramBoolean, Handler paramHandler);

    public abstract boolean isDeviceListReady() throws ErrorCodeException;

    public abstract boolean isDeviceOnline(DeviceInfo paramDeviceInfo);

    public abstract int getDeviceStatus(String paramString);

    public abstract void syncDevice(String paramString, boolean paramBoolean, Handler paramHandler);

    public abstract boolean isDeviceShared(String paramString);

    public abstract boolean isDeviceBound(String paramString);
}
