// Stand-in for the vendor's NetSDK (not served by any registry): NET_WIRELESS_DEVICE_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_WIRELESS_DEVICE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szSerialNumber = new byte[32];
    public int emOnlineState;
    public int emPowerState;
    public int nBattery;
}
