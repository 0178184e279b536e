// Stand-in for the vendor's dhplaycomponent player (not served by any registry): a record kept in cloud
// storage (an m3u8 playlist).
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;

public class CloudPBCamera extends Camera {
    /** Error code reported when the parameters name no source. */
    public static final int ERROR_NO_SOURCE = -1;

    private final CloudPBCameraParam param;

    public CloudPBCamera(CloudPBCameraParam param) {
        this.param = param;
    }

    @Override
    public CloudPBCameraParam getCameraParam() {
        return param;
    }

    @Override
    public boolean isPlayback() {
        return true;
    }

    @Override
    public int checkSource() {
        M3uExtInfo info = param == null ? null : param.getM3uExtInfo();
        if (info == null || param.getPsk() == null || param.getPsk().isEmpty()) {
            return ERROR_NO_SOURCE;
        }
        return 0;
    }

    @Override
    public long getBeginTime() {
        return param.getStartTime();
    }

    /** The app passes the record's length (seconds) in the speed field. */
    @Override
    public long getEndTime() {
        return param.getStartTime() + Math.max(0, param.getSpeed());
    }
}
