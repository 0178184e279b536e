/*
 * Media message for a device channel, holding media, cover, source and thumbnail urls, a display
 * name, images, level, read flag, tag, duration, and device, channel and type ids. Identity is the
 * inherited id: equals and hashCode use only it, so messages with the same id count as one in sets
 * and maps. clone gives a copy with its own image list. Some getters reuse fields under other
 * names: displayName backs getAlarmType and getType, read backs hasPeripheral, and level backs
 * getRemoteState.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaMessage extends Message2 {
    private String mediaUrl;
    private String coverUrl;
    private String displayName;
    private String thumbnailUrl;
    private int level;
    private boolean read;
    private String channelName;
    private String tag;
    private String sourceUrl;
    private long duration;
    private String ext;
    private String deviceId;
    private String channelId;
    private String deviceType;


    /**
     * Starts empty, but setImages stores the given list as it is, null included, and clone then
     * leaves it null.
     */
    private List<String> images = new ArrayList<>();


    public void setLevel(int level) {
        this.level = level;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public List<String> getImages() {
        return images;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * super.clone copies fields shallowly, so the image list is then copied separately. Adding to
     * the clone's list leaves the original unchanged, while the strings inside stay shared. The
     * copy casts the list to ArrayList, and any exception along the way is printed and makes the
     * method return null.
     */
    @Override
    public Object clone() {
        MediaMessage message = null;
        try {
            message = (MediaMessage) super.clone();
            if (this.images != null) {
                message.setImages((List<String>) ((ArrayList) this.images).clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getChannelName() {
        return channelName;
    }


    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Two messages are equal when they are the same class and have the same id. For example, two
     * MediaMessages with id 42 are equal even if their urls differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MediaMessage other = (MediaMessage) obj;
        if (other.getId() != this.getId())
            return false;
        return true;
    }


    /**
     * Returns "" for null or empty, unlike getAlarmType and getType, which return the raw field.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(this.displayName)) {
            return "";
        }
        return displayName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public boolean isRead() {
        return read;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Folds the 64-bit id into 32 bits by xoring its high and low halves. For id 42 the high half
     * is 0, so the result is 31 + 42 = 73.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id, as in equals.
        result = prime * result + (int) (getId() ^ (getId() >>> 32));
        return result;
    }

    public int getLevel() {
        return level;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /** The channel number, or -1 when the channel id is not a number. */
    public int getChannelIndex() {
        try {
            // Trims first, so " 3 " gives 3. An empty string or "ch1" throws
            // NumberFormatException, and the catch turns that into -1.
            return channelId == null ? -1 : Integer.parseInt(channelId.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /** The alarm type (e.g. "videoMotion"), kept in the display name. */
    public String getAlarmType() {
        return displayName;
    }

    /**
     * Same field as getAlarmType and getDisplayName, but returns null where getDisplayName would
     * give "".
     */
    public String getType() {
        return displayName;
    }

    public String getThumbUrl() {
        return thumbnailUrl;
    }

    /** For accessory alarms the read flag carries whether linked devices recorded the alarm. */
    public boolean hasPeripheral() {
        // Reads the same field as isRead and setRead, so setting one flag sets the other.
        return read;
    }

    /** The state kept with the cached copy: the page-range marker bits of the level. */
    public int getRemoteState() {
        // Returns the whole level value that setLevel stored; nothing is masked here.
        return level;
    }

    public String getTag() {
        return tag;
    }
}
