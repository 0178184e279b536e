// Stand-in for the vendor's com.mm.Api player cameras (not served by any registry): a stream the cloud relays
// over RTSP, named by its URL. A URL with starttime / endtime (epoch seconds, or yyyy_MM_dd_HH_mm_ss)
// is a record to play back; otherwise it is live.
package com.mm.Api;

import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RTSPCamera extends Camera {
    public static final int ERROR_NO_SOURCE = -1;

    private String rtspURL;
    private String sn;
    private int channelNum;

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    @Override
    public boolean isPlayback() {
        return timeParam("starttime") >= 0 && timeParam("endtime") >= 0;
    }

    @Override
    public int checkSource() {
        if (rtspURL == null || !rtspURL.startsWith("rtsp")) {
            return ERROR_NO_SOURCE;
        }
        return 0;
    }

    @Override
    public long getBeginTime() {
        return Math.max(0, timeParam("starttime"));
    }

    @Override
    public long getEndTime() {
        return Math.max(getBeginTime(), timeParam("endtime"));
    }

    private long timeParam(String name) {
        if (rtspURL == null) {
            return -1;
        }
        String value = Uri.parse(rtspURL).getQueryParameter(name);
        if (value == null || value.isEmpty()) {
            return -1;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).parse(value).getTime() / 1000;
            } catch (ParseException e2) {
                return -1;
            }
        }
    }
}
