/*
 * Describes what plays in one window: device id, serial, channel id, connection type and the
 * window's channel info. The id getters turn an empty value or the text "null" into "0" and store
 * that back in the field. setChannelInfo also records the current channel id, device id and serial
 * in windowInfoMap under the window index taken from the channel info, so the ids must be set
 * before it is called.
 */
package com.mm.android.playmodule.playcamera;

import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;

import java.util.HashMap;
import java.util.Hashtable;

public class PlayChannelInfo {

    public static enum ConnectType {
        direct, rtsp, file, cloud
    };
    String deviceId = "0";
    String deviceSn = "0";
    /**
     * -1 means no window; setChannelInfo leaves it unchanged, even though its map key comes from
     * the channel info's own window index.
     */
    int windowIndex = -1;
    String channelId = "0";
    PlayChannelInfo.ConnectType connectType = PlayChannelInfo.ConnectType.direct;

    HashMap<Integer, Hashtable<String, Object>> windowInfoMap = new HashMap<>();

    WindowChannelInfo channelInfo;

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId) || deviceId.equalsIgnoreCase("null")) {
            deviceId = "0";
        }
        return deviceId;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public void setChannelInfo(WindowChannelInfo channelInfo) {
        this.channelInfo = channelInfo;

        // The table takes the raw field values, not the normalised ones; Hashtable rejects null
        // values, so a null id or serial set earlier makes this throw. A second call for the same
        // window replaces that window's entry.
        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("channel_id", channelId);
        hashtable.put("device_id", deviceId);
        hashtable.put("device_sn", deviceSn);
        windowInfoMap.put(channelInfo.getWinIndex(), hashtable);
    }

    public void setConnectType(PlayChannelInfo.ConnectType connectType) {
        this.connectType = connectType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getWindowIndex() {
        return windowIndex;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        if (TextUtils.isEmpty(channelId) || channelId.equalsIgnoreCase("null")) {
            channelId = "0";
        }
        return channelId;
    }

    public ConnectType getConnectType() {
        return connectType;
    }


    public WindowChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public HashMap<Integer, Hashtable<String, Object>> getWindowInfoMap() {
        return windowInfoMap;
    }

    /** The device serial number (same as getDeviceSn). */
    public String getSerialNumber() {
        return getDeviceSn();
    }
}
