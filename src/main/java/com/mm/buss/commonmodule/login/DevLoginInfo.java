package com.mm.buss.commonmodule.login;

import com.google.gson.annotations.SerializedName;

/**
 * The login information the P2P login service reports for a device (read with Gson): channel,
 * disk and alarm in/out counts, device type, logins left before lock-out, and the login handle as
 * text.
 */
public class DevLoginInfo {
    @SerializedName(value = "chanNum", alternate = { "ChanNum" })
    private int chanNum;
    @SerializedName(value = "diskNum", alternate = { "DiskNum" })
    private int diskNum;
    @SerializedName(value = "inPortNum", alternate = { "InPortNum" })
    private int inPortNum;
    @SerializedName(value = "outPortNum", alternate = { "OutPortNum" })
    private int outPortNum;
    @SerializedName(value = "dvrType", alternate = { "DVRType", "dVRType", "DVRtype" })
    private int dvrType;
    @SerializedName(value = "leftLogTimes", alternate = { "LeftLogTimes" })
    private int leftLogTimes;
    @SerializedName(value = "loginHandler", alternate = { "LoginHandler" })
    private String loginHandler;

    public int getChanNum() {
        return chanNum;
    }

    public int getDiskNum() {
        return diskNum;
    }

    public int getInPortNum() {
        return inPortNum;
    }

    public int getOutPortNum() {
        return outPortNum;
    }

    public int getDVRType() {
        return dvrType;
    }

    public int getLeftLogTimes() {
        return leftLogTimes;
    }

    public String getLoginHandler() {
        return loginHandler;
    }
}
