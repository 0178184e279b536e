// Stand-in for the vendor's dhplaycomponent player (not served by any registry): a device record played
// through the cloud RTSP relay.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

public class RTSPPBCamera extends Camera {
    /** Error code reported when the parameters name no source. */
    public static final int ERROR_NO_SOURCE = -1;

    private final RTSPPBCameraParam param;

    public RTSPPBCamera(RTSPPBCameraParam param) {
        this.param = param;
    }

    @Override
    public RTSPPBCameraParam getCameraParam() {
        return param;
    }

    @Override
    public boolean isPlayback() {
        return true;
    }

    @Override
    public int checkSource() {
        RtspExtInfo info = param == null ? null : param.getRtspExtInfo();
        if (info == null || info.getDeviceSN() == null || info.getDeviceSN().isEmpty()
                || getEndTime() < getBeginTime()) {
            return ERROR_NO_SOURCE;
        }
        return 0;
    }

    /** The span set on the parameters, or else the one in the RTSP info. */
    @Override
    public long getBeginTime() {
        if (param.getEndTime() > param.getStartTime() || param.getRtspExtInfo() == null) {
            return param.getStartTime() + param.getOffsetTime();
        }
        return param.getRtspExtInfo().getBeginTime();
    }

    @Override
    public long getEndTime() {
        if (param.getEndTime() > param.getStartTime() || param.getRtspExtInfo() == null) {
            return param.getEndTime();
        }
        return param.getRtspExtInfo().getEndTime();
    }
}
