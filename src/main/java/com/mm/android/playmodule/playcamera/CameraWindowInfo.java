/*
 * Holds the cameras and the per-window attribute tables built for a playback request; both stay
 * null until set, and PlaybackPresenter adds the first camera to a window and passes the tables to
 * setExtendAttributes.
 */
package com.mm.android.playmodule.playcamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class CameraWindowInfo {
    List<Camera> cameras;
    HashMap<Integer, Hashtable<String, Object>> windowInfos;

    public List<Camera> getCameras() {
        return cameras;
    }

    public void setWindowInfos(HashMap<Integer, Hashtable<String, Object>> windowInfos) {
        this.windowInfos = windowInfos;
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
    }

    public HashMap<Integer, Hashtable<String, Object>> getWindowInfos() {
        return windowInfos;
    }
}
