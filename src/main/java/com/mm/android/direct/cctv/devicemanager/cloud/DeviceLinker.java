/*
 * Contract for asynchronously linking one device to a list of others.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

import java.util.List;

public interface DeviceLinker {

    void linkDevices(String deviceSn, List<String> deviceSnList, Handler callback);
}
