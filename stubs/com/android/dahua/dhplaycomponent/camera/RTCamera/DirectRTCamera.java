// Stand-in for the vendor's dhplaycomponent player (not served by any registry): a live stream read straight
// from the device it logs in to.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;

public class DirectRTCamera extends Camera {
    /** Error code reported when the parameters name no source. */
    public static final int ERROR_NO_SOURCE = -1;

    private final DirectRTCameraParam param;

    public DirectRTCamera(DirectRTCameraParam param) {
        this.param = param;
    }

    @Override
    public DirectRTCameraParam getCameraParam() {
        return param;
    }

    @Override
    public boolean isPlayback() {
        return false;
    }

    @Override
    public int checkSource() {
        LoginExtInfo login = param == null ? null : param.getLoginExtInfo();
        if (login == null || (isEmpty(login.getIP()) && isEmpty(login.getDeviceSN()))) {
            return ERROR_NO_SOURCE;
        }
        SimDevice device = SimulatedDevices.find(isEmpty(login.getIP()) ? login.getDeviceSN() : login.getIP());
        if (device != null) {
            device.liveStreamType = param.getStreamType();
        }
        return 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
