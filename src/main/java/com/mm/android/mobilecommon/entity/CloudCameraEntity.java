package com.mm.android.mobilecommon.entity;

/**
 * What the cloud returns to open a device's cloud camera: the channel and camera ids and the
 * session uuid. "-1"/"-1" stands for "no camera".
 */
public class CloudCameraEntity extends BaseEntity {

    private String channelId;

    private String cameraId;

    private String uuid;

    public CloudCameraEntity(String channelId, String cameraId) {
        this.channelId = channelId;
        this.cameraId = cameraId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
