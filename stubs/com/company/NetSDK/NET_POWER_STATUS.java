// Stand-in for the vendor's NetSDK (not served by any registry): NET_POWER_STATUS, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_POWER_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public int nCount;
    public NET_BATTERY_INFO[] stuBatteries = {new NET_BATTERY_INFO(), new NET_BATTERY_INFO(), new NET_BATTERY_INFO(), new NET_BATTERY_INFO()};
}
