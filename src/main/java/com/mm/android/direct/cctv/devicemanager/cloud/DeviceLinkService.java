/*
 * Contract for asynchronous linked-device queries and unlinking, with results delivered to the
 * supplied Handler.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

import java.util.List;

public interface DeviceLinkService {

    void queryLinkedDevices(int linkType, String deviceSn, Handler callback);

    void unlinkDevices(String deviceSn, List<String> deviceSnList, Handler callback);
}
