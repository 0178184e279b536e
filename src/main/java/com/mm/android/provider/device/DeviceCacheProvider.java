/*
 * Interface behind the LogicModule DeviceCacheProvider route. It declares one lookup returning the
 * unchecked T, four DeviceInfo list queries taking two flags each, and two boolean checks.
 */
package com.mm.android.provider.device;

import java.util.List;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

public abstract interface DeviceCacheProvider<T>
        extends BaseService
{
    /**
     * T is unchecked: ProviderFactory hands out the raw type, so callers cast the result.
     */
    public abstract T getDeviceInfoBySnCode(String paramString)
            throws ErrorCodeException;

    public abstract List<DeviceInfo> getAllDevices(boolean paramBoolean1, boolean paramBoolean2);

    public abstract List<DeviceInfo> getBoxDevices(boolean paramBoolean1, boolean paramBoolean2);

    public abstract List<DeviceInfo> getCCTVDevices(boolean paramBoolean1, boolean paramBoolean2);

    public abstract List<DeviceInfo> getDBDevices(boolean paramBoolean1, boolean paramBoolean2);

    public abstract boolean isCanLinkAp(DeviceInfo paramDeviceInfo);

    public abstract boolean isChildExist(String paramString);
}
