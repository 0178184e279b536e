/*
 * Message payload with text, image and video lists, and for alarm queries a device id plus lists
 * of channel and accessory ids. Every list starts empty. setChannelIds and setApIds turn null into
 * a new empty list, while setImages stores null as given, and videos has no setter.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class MessageBody {

    String text;

    /**
     * The fields are package-private, so code in the same package can assign them directly and
     * bypass the null guards in the setters.
     */
    List<String> images = new ArrayList<>();

    List<String> videos = new ArrayList<>();

    /** For an alarm query: the device and the channel and accessory ids to ask about. */
    String deviceId;

    List<String> channelIds = new ArrayList<>();

    List<String> apIds = new ArrayList<>();


    public String getText() {
        return text;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getVideos() {
        return videos;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        // Null becomes an empty list, so this path never leaves getChannelIds returning null. A
        // non-null list is kept rather than copied, so later changes to it show up here.
        this.channelIds = channelIds == null ? new ArrayList<String>() : channelIds;
    }

    public List<String> getApIds() {
        return apIds;
    }

    public void setApIds(List<String> apIds) {
        this.apIds = apIds == null ? new ArrayList<String>() : apIds;
    }
}
