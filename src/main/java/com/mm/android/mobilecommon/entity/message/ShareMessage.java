/*
 * Message for sharing a device alarm, holding url, title, cover, description, thumbnail, token,
 * device id, alarm id and an image list. getThumbUrl returns shareThumbnail, and getImageUrls
 * returns the image list only when it has entries.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class ShareMessage extends Message2 {
    private String shareUrl;
    private String shareTitle;
    private String shareCover;
    /**
     * Can be set through setShareDesc, but this class has no getter for it.
     */
    private String shareDesc;
    private String shareThumbnail;
    private String shareToken;
    private String deviceId;
    private long alarmId;
    /**
     * Starts empty, but setShareImages may store null; getShareImages returns that as is.
     */
    private List<String> shareImages = new ArrayList<>();


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareImages(List<String> shareImages) {
        this.shareImages = shareImages;
    }

    public List<String> getShareImages() {
        return shareImages;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareCover(String shareCover) {
        this.shareCover = shareCover;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareCover() {
        return shareCover;
    }

    public void setShareThumbnail(String shareThumbnail) {
        this.shareThumbnail = shareThumbnail;
    }

    public String getThumbUrl() {
        return shareThumbnail;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }

    public String getShareToken() {
        return shareToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    /** The shared pictures, or null when there are none. */
    public List<String> getImageUrls() {
        // A list with one url is returned itself, not a copy, while an empty list gives null, so
        // callers only need to test for null.
        return shareImages == null || shareImages.isEmpty() ? null : shareImages;
    }
}
