// Stand-in for the vendor's dhplaycomponent player (not served by any registry): the parameters of a live
// stream read straight from the device.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

public class DirectRTCameraParam extends CameraParam {
    private LoginExtInfo loginExtInfo;
    private int streamType;
    private int channelId;
    private long loginHandle;

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }
}
