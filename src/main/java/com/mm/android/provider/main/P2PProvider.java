package com.mm.android.provider.main;

import java.util.List;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.entity.ServerInfo;

public abstract interface P2PProvider
        extends BaseService
{
    public abstract List<ServerInfo> getP2PDevices();

    /**
     * Counterpart of getP2PDevices; both work on lists of ServerInfo.
     */
    public abstract void setP2PDevices(List<ServerInfo> paramList);

    /**
     * Takes a synchronized device (its key, see DeviceFunctionActivity.buildDeviceKey) off the
     * account's cloud list; false when the cloud refused.
     */
    public abstract boolean deleteDevice(String deviceKey, int timeout) throws ErrorCodeException;
}
