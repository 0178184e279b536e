package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * Where a cloud record file can be fetched: its URL and the token that goes with it.
 */
public class RecordUrlInfo implements Serializable {
    private final String url;
    private final String token;

    public RecordUrlInfo(String url, String token) {
        this.url = url;
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
