/*
 * Holds one favorite row's channel id and name; only the id can be read.
 */
package com.mm.android.direct.cctv.favorite.bean;

public class FavoriteChannel {
    private int channelId;
    private String channelName;

    public FavoriteChannel(int channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public int getChannelId() {
        return channelId;
    }
}
