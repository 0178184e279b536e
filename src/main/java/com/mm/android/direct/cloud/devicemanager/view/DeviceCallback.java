package com.mm.android.direct.cloud.devicemanager.view;

import android.content.Context;

/**
 * Implementations report their device's serial number and name, plus start, status, release and
 * reset hooks.
 */
public interface DeviceCallback {
    /**获取设备序列号*/
    public String getSerialNumber();
    /**获取设备名称*/
    public String getDeviceName();
    public void onStart(Context context, int type);
    public void onStatus(String serialNo,int type);
    public void release();
    public void reset();
}
