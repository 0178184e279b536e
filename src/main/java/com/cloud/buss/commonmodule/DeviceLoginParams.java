package com.cloud.buss.commonmodule;

import java.util.List;

/**
 * One device as the P2P login service takes it (serialized with Gson): its key (serial number, or
 * the row id for devices reached by IP), the connect type (DeviceLoginManager.ConnectType
 * ordinal), port, user and password, the IP for direct devices, the login type, whether the
 * login must go through the TCP relay, and extra P2P port mappings.
 */
public class DeviceLoginParams {
    private String sn;
    private int type;
    private int port;
    private String user;
    private String pwd;
    private String ip = "";
    private int loginType;
    private boolean tcpRelay;
    private List<ExtP2PInfo> extP2PInfo;

    public DeviceLoginParams(String sn, int type, int port, String user, String pwd) {
        this.sn = sn;
        this.type = type;
        this.port = port;
        this.user = user;
        this.pwd = pwd;
    }

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isTcpRelay() {
        return tcpRelay;
    }

    public void setTcpRelay(boolean tcpRelay) {
        this.tcpRelay = tcpRelay;
    }

    public List<ExtP2PInfo> getExtP2PInfo() {
        return extP2PInfo;
    }

    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        this.extP2PInfo = extP2PInfo;
    }
}
