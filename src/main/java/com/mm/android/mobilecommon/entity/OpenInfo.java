/*
 * Tracks one open session on a channel: stream index, session id, speed, remote and local paths,
 * file name, play URL, pause flag, reverse mode, open status and channel state. It adds a uuid
 * setter so a session can carry a given id instead of the random one from BaseEntity.
 */
package com.mm.android.mobilecommon.entity;

public class OpenInfo extends BaseEntity {

    public enum OpenStatus {
        NoneOpen,
        Fail,
        Useing,
        Stop
    }

    public enum ReverseMode {
        None,
        Reverse,
        Normal
    }

    private int channelIndex;

    private int streamIndex;

    private String sessionId;

    private int speed;

    private String remotePath;

    private String localPath;

    private String fileName;

    private boolean paused = false;

    private String playUrl;

    /** The channel's state code; 4 means the channel is online and usable. */
    private int status;

    /**
     * Starts as None, which is neither Reverse nor Normal.
     */
    private ReverseMode reverseMode = ReverseMode.None;

    /**
     * null until set, so it starts outside all four OpenStatus values and readers must allow for
     * null.
     */
    private OpenStatus openStatus;

    private String extra;

    private long startTime = 0;

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public OpenStatus getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(OpenStatus openStatus) {
        this.openStatus = openStatus;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Replacing the uuid also changes what toString returns and what a clone copies.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
