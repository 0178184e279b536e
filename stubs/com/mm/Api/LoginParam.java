// Stand-in for the vendor's com.mm.Api player cameras (not served by any registry): how a direct camera logs in
// to its device (by address, by domain or by serial number through P2P servers).
package com.mm.Api;

public class LoginParam {
    public String deviceID;
    public String user;
    public String passWord;
    public int port;
    /** 0 by address, 1 by domain, 3 by serial number over P2P. */
    public int loginType;
    public String domain;
    public String deviceSequence;
    public String[] p2pServer;

    public String getDeviceID() {
        return deviceID;
    }
}
