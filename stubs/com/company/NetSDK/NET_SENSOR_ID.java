// Stand-in for the vendor's NetSDK (not served by any registry): NET_SENSOR_ID, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_SENSOR_ID implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emSensorType;
    public int nIndex;
}
