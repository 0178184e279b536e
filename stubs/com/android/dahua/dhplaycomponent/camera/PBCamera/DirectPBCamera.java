// Stand-in for the vendor's dhplaycomponent player (not served by any registry): a device record played
// straight from the device.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

public class DirectPBCamera extends Camera {
    /** Error code reported when the parameters name no source. */
    public static final int ERROR_NO_SOURCE = -1;

    private final DirectPBCameraParam param;

    public DirectPBCamera(DirectPBCameraParam param) {
        this.param = param;
    }

    @Override
    public DirectPBCameraParam getCameraParam() {
        return param;
    }

    @Override
    public boolean isPlayback() {
        return true;
    }

    @Override
    public int checkSource() {
        LoginExtInfo login = param == null ? null : param.getLoginExtInfo();
        if (login == null || (isEmpty(login.getIP()) && isEmpty(login.getDeviceSN()))
                || param.getEndTime() < param.getStartTime()) {
            return ERROR_NO_SOURCE;
        }
        return 0;
    }

    @Override
    public long getBeginTime() {
        return param.getStartTime();
    }

    @Override
    public long getEndTime() {
        return param.getEndTime();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
