// Stand-in for the vendor's NetSDK (not served by any registry): NET_EXALARMCHANNELS_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_EXALARMCHANNELS_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nExAlarmBoxNum;
    public int nChannelNum;
    public byte[] szChannelName = new byte[128];
}
