/*
 * Contract for asynchronously resolving the names of the devices linked to one device.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

public interface LinkedDeviceQuery {

    void queryLinkedDeviceNames(int linkType, String deviceSn, Handler callback);
}
