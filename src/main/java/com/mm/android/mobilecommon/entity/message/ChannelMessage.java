/*
 * Message describing a channel by its name, alias, cover, owner, type and status strings. Only
 * name, alias and cover have setters; owner, type and status have getters alone in this class and
 * read null until they are assigned some other way.
 */
package com.mm.android.mobilecommon.entity.message;

public class ChannelMessage extends Message2 {

    private String channelName;
    private String channelAlias;
    private String channelCover;
    private String channelOwner;
    private String channelType;
    private String channelStatus;


    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelAlias(String channelAlias) {
        this.channelAlias = channelAlias;
    }

    public String getChannelAlias() {
        return channelAlias;
    }

    public void setChannelCover(String channelCover) {
        this.channelCover = channelCover;
    }

    public String getChannelCover() {
        return channelCover;
    }

    public String getChannelOwner() {
        return channelOwner;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getChannelStatus() {
        return channelStatus;
    }
}
