package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class MessageBody {

    String text;

    /**
     * images and videos start empty. videos has no setter, so it is never null.
     */
    List<String> images = new ArrayList<>();

    List<String> videos = new ArrayList<>();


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
}
