// Stand-in for the vendor's NetSDK (not served by any registry): NET_IN_GET_PIR_ALARM_PARAM, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_IN_GET_PIR_ALARM_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannel;
}
