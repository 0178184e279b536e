package com.mm.android.playmodule.talker;

/**
 * Parameters of a direct talk: an existing login handle (shared with the running stream) or the
 * login info to log in with, the channel, and whether the talk goes to the channel or the device.
 */
public class DirectTalkerParam {

    private boolean talkWithChannel;
    private boolean autoDecideParam;
    private int channelId;
    private long loginHandle;
    private LoginExtInfo loginExtInfo;

    public boolean isTalkWithChannel() {
        return talkWithChannel;
    }

    public void setTalkWithChannel(boolean talkWithChannel) {
        this.talkWithChannel = talkWithChannel;
    }

    public boolean isAutoDecideParam() {
        return autoDecideParam;
    }

    public void setAutoDecideParam(boolean autoDecideParam) {
        this.autoDecideParam = autoDecideParam;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }
}
