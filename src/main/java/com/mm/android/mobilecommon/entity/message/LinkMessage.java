/*
 * Message that points to a link and holds its url, title, cover image and summary as plain strings
 * with setters and getters. None of them has a default, so each reads null until it is set.
 */
package com.mm.android.mobilecommon.entity.message;

public class LinkMessage extends Message2 {

    private String linkUrl;

    private String linkTitle;

    private String linkCover;

    private String linkSummary;

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkCover(String linkCover) {
        this.linkCover = linkCover;
    }

    public String getLinkCover() {
        return linkCover;
    }

    public void setLinkSummary(String linkSummary) {
        this.linkSummary = linkSummary;
    }

    public String getLinkSummary() {
        return linkSummary;
    }

}
