// Stand-in for the vendor's dhplaycomponent player (not served by any registry): the parameters of a cloud
// storage record.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;

public class CloudPBCameraParam extends CameraParam {
    private int iProtoType;
    private int startTime;
    private int timeout;
    private int speed;
    private M3uExtInfo m3uExtInfo;

    public int getIProtoType() {
        return iProtoType;
    }

    public void setIProtoType(int iProtoType) {
        this.iProtoType = iProtoType;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public M3uExtInfo getM3uExtInfo() {
        return m3uExtInfo;
    }

    public void setM3uExtInfo(M3uExtInfo m3uExtInfo) {
        this.m3uExtInfo = m3uExtInfo;
    }
}
