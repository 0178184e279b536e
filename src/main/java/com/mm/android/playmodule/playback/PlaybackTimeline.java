/*
 * Plain holder for a playback time bar's state: zoom scale, offset, the record clips to draw, the
 * current time, a start and end date, the window index and a position. It has no logic. Several
 * accessors are aliases over the same field, so setClips and setTimeBars write one list, and
 * getProgress reads the int position as a float.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.Date;

/**
 * 回放时间轴相关信息封装
 */

public class PlaybackTimeline {

    private float scale;
    private int position;

    private ArrayList<ClipRect> timeBars;// 日期相关的时间区间信息

    private Date currentTime;

    private float offset;

    public int getPosition() {
        return position;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through here.
     */
    public void setTimeBars(ArrayList<ClipRect> timeBars) {
        this.timeBars = timeBars;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public ArrayList<ClipRect> getTimeBars() {
        return timeBars;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getScale() {
        return scale;
    }

    public Date getCurrentTime() {

        return currentTime;
    }

    public float getOffset() {
        return offset;
    }

    private int windowIndex;
    private Date startDate;
    private Date endDate;

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public int getWindowIndex() {
        return windowIndex;
    }

    /** The record spans shown on the bar (same as setTimeBars). */
    public void setClips(ArrayList<ClipRect> clips) {
        setTimeBars(clips);
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /** Position in seconds from the start date (whole seconds are kept). */
    public void setPosition(float position) {
        // The cast picks the int overload, so this does not recurse. The fraction is dropped
        // toward zero: 12.9 becomes 12.
        setPosition((int) position);
    }

    public int getWinIndex() {
        return windowIndex;
    }

    public ArrayList<ClipRect> getClipRects() {
        return getTimeBars();
    }

    /** Position in seconds from the start date. */
    public float getProgress() {
        return getPosition();
    }
}
