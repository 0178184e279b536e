// Stand-in for the vendor's NetSDK (not served by any registry): NET_COAXIAL_SENSOR_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_COAXIAL_SENSOR_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public NET_SENSOR_ID stSensorID = new NET_SENSOR_ID();
    public boolean bIsOnLine;
    public byte[] szSN = new byte[32];
    public byte[] szAlarmName = new byte[64];
}
