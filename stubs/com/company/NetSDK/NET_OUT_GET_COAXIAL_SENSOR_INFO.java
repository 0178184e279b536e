// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_GET_COAXIAL_SENSOR_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_GET_COAXIAL_SENSOR_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nRetCount;
    public NET_COAXIAL_SENSOR_INFO[] stSensorInfo = new NET_COAXIAL_SENSOR_INFO[32];

    public NET_OUT_GET_COAXIAL_SENSOR_INFO() {
        for (int i = 0; i < stSensorInfo.length; i++) {
            stSensorInfo[i] = new NET_COAXIAL_SENSOR_INFO();
        }
    }
}
