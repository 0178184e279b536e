/*
 * Holds the settings of an RTSP talk as plain fields, each with a getter and setter. RTSPTalker
 * carries one instance as its talker parameter, and that parameter goes to the talk SDK as JSON.
 * Nothing is checked or defaulted here, so unset strings stay null and encrypt stays false.
 */
package com.mm.android.playmodule.talker;

/**
 * Credentials and stream key of an RTSP talk, with the RTSP extra info naming device and channel.
 */
public class RTSPTalkerParam {

    private boolean encrypt;
    private String psk;
    private String pwd;
    private String userName;
    private RTSPExtInfo rtspExtInfo;

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public RTSPExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public void setRtspExtInfo(RTSPExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }
}
