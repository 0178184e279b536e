// Stand-in for the vendor's dhplaycomponent player (not served by any registry): a live stream relayed by the
// cloud over RTSP.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

public class RTSPRTCamera extends Camera {
    /** Error code reported when the parameters name no source. */
    public static final int ERROR_NO_SOURCE = -1;

    private final RTSPRTCameraParam param;

    public RTSPRTCamera(RTSPRTCameraParam param) {
        this.param = param;
    }

    @Override
    public RTSPRTCameraParam getCameraParam() {
        return param;
    }

    @Override
    public boolean isPlayback() {
        return false;
    }

    @Override
    public int checkSource() {
        RtspExtInfo info = param == null ? null : param.getRtspExtInfo();
        if (info == null || info.getDeviceSN() == null || info.getDeviceSN().isEmpty()) {
            return ERROR_NO_SOURCE;
        }
        return 0;
    }
}
