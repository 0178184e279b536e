package com.mm.device;

import com.cloud.db.entity.ChannelEntity;

import java.io.Serializable;

/**
 * One row of the channels table: a camera channel of a device (num 0 upward, previewno -1) or a
 * split preview entry (negative num, previewno holding its split size 4 or 16). Channels of cloud
 * devices are built from their ChannelEntity, which they keep.
 */
public class Channel implements Serializable {
    private int id;
    private int deviceId;
    private int num;
    private String name;
    private int favorite;
    private int playNum;
    private int previewNo = -1;
    private boolean vto;
    private ChannelEntity entity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /** The channel number on the device (0-based); negative for split preview entries. */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /** The channel index the device SDK takes. */
    public int getIndex() {
        return num;
    }

    public int getChannelNo() {
        return num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelName() {
        return name;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    /** -1 for a camera channel; the split size (4 or 16) for a split preview entry. */
    public int getPreviewNo() {
        return previewNo;
    }

    public void setPreviewNo(int previewNo) {
        this.previewNo = previewNo;
    }

    public int getPreviewNum() {
        return previewNo;
    }

    public void setPreviewNum(int previewNum) {
        this.previewNo = previewNum;
    }

    /** The split size of a preview entry, -1 for a camera channel. */
    public int getType() {
        return previewNo;
    }

    /** Camera channels have -1 here; split preview entries hang under their split size. */
    public int getParentId() {
        return previewNo;
    }

    public boolean isVto() {
        return vto;
    }

    public void setVto(boolean vto) {
        this.vto = vto;
    }

    public void setEntity(ChannelEntity entity) {
        this.entity = entity;
    }

    public ChannelEntity getChannelEntity() {
        return entity;
    }

    /** The cloud entity of a cloud channel (it names the device's serial); null for local ones. */
    public ChannelEntity getDevice() {
        return entity;
    }
}
