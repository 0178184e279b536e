package com.mm.android.playmodule.talker;

/**
 * How the talk SDK logs in to a device by itself: connect type (DeviceLoginManager.ConnectType
 * ordinal), address or serial, port, credentials and whether P2P goes through a TCP relay.
 */
public class LoginExtInfo {

    private int deviceType;
    private String ip;
    private String deviceSN;
    private int port;
    private String pwd;
    private String userName;
    private boolean isTcpRelay;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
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

    public boolean isTcpRelay() {
        return isTcpRelay;
    }

    public void setIsTcpRelay(boolean isTcpRelay) {
        this.isTcpRelay = isTcpRelay;
    }
}
