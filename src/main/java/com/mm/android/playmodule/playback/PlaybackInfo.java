package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

/**
 * 录像播放相关信息封装
 */
public class PlaybackInfo {

    /**
     * Plain holder with no range checks. Setters store what they are given.
     */
    private float progress = 0f; //进度

    private Date date;

    private int cursor = 1;

    private float speed = 1;//播放速度，录像默认正常1倍速

    private List<NET_RECORDFILE_INFO> records;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The caller's list is stored by reference, so later changes to it show through here.
     */
    public void setRecords(List<NET_RECORDFILE_INFO> records) {
        this.records = records;
    }

    public List<NET_RECORDFILE_INFO> getRecords() {
        return records;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Date getDate() {
        return date;
    }

    public float getSpeed() {
        return speed;
    }

    public List<NET_RECORDFILE_INFO> getRecordFiles() {
        return records;
    }

    /** Seconds from the start of the day (same as progress). */
    public float getPosition() {
        return progress;
    }

    public void setPosition(float position) {
        this.progress = position;
    }

    /** Start of the time bar: the day the records belong to. */
    public Date getStartDate() {
        return date;
    }

    /** End of the time bar: one day after its start. */
    public Date getEndDate() {
        return date == null ? null : new Date(date.getTime() + 24L * 60 * 60 * 1000);
    }
}
