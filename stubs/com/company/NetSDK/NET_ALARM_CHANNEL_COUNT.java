// Stand-in for the vendor's NetSDK (not served by any registry): NET_ALARM_CHANNEL_COUNT, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_ALARM_CHANNEL_COUNT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nLocalAlarmIn;
    public int nLocalAlarmOut;
    public int nRemoteAlarmIn;
    public int nRemoteAlarmOut;
}
