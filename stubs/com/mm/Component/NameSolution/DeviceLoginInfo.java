// Stand-in for the vendor's name-solution component (not served by any registry): how to reach a device.
package com.mm.Component.NameSolution;

public class DeviceLoginInfo {
    public String deviceID;
    public String user;
    public String passWord;
    public int port;
    public int isNetSDKOpt;
    public int LoginDeviceType;
    public String domain;
    public String deviceSequence;
    public String[] p2pServer;
    public int iP2PMode;
    public int iLocalPort;
}
