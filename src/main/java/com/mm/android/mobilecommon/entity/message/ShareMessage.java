package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class ShareMessage extends Message2 {
    /**
     * shareDesc has a setter but no getter in this class.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareCover;
    private String shareDesc;
    /**
     * Starts empty. setShareImages(null) makes getShareImages return null.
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

}
