// Stand-in for the vendor's dhplaycomponent player (not served by any registry): the parameters of a live
// stream that the cloud relays over RTSP.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

public class RTSPRTCameraParam extends CameraParam {
    private String userName;
    private String pwd;
    private RtspExtInfo rtspExtInfo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public RtspExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }
}
