// Stand-in for the vendor's dhplaycomponent player (not served by any registry): what one window holds: its
// index, its camera and the attributes the app attached to it (device id, channel id, ...).
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.Hashtable;

public class WindowChannelInfo {
    public Camera cameraParam;
    private final int winIndex;
    private boolean openAudio;
    private final Hashtable<String, Object> extandAttributes = new Hashtable<>();

    public WindowChannelInfo(int winIndex, Camera camera) {
        this.winIndex = winIndex;
        this.cameraParam = camera;
    }

    public Camera getCameraParam() {
        return cameraParam;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        this.openAudio = openAudio;
    }

    public Object getExtandAttributeValue(String key) {
        return key == null ? null : extandAttributes.get(key);
    }

    public void putExtandAttributes(Hashtable<String, Object> attributes) {
        if (attributes != null) {
            extandAttributes.putAll(attributes);
        }
    }
}
