// Stand-in for the vendor's NetSDK (not served by any registry): NET_IN_GET_COAXIAL_SENSOR_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_IN_GET_COAXIAL_SENSOR_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannel;
}
