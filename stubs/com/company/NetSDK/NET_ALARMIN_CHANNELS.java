// Stand-in for the vendor's NetSDK (not served by any registry): NET_ALARMIN_CHANNELS, the wired alarm panel's alarm input (zone) and output counts.
package com.company.NetSDK;

public class NET_ALARMIN_CHANNELS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nAlarmIn;
    public int nAlarmOut;
}
