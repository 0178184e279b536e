// Stand-in for the vendor's NetSDK (not served by any registry): NET_EXALARMCHANNELS, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_EXALARMCHANNELS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nMaxExAlarmInCount;
    public int nRetExAlarmInCount;
    public NET_EXALARMCHANNELS_INFO[] pstuExAlarmInInfo;
    public int nMaxExAlarmOutCount;
    public int nRetExAlarmOutCount;
    public NET_EXALARMCHANNELS_INFO[] pstuExAlarmOutInfo;

    public NET_EXALARMCHANNELS(int maxIn, int maxOut) {
        nMaxExAlarmInCount = maxIn;
        nMaxExAlarmOutCount = maxOut;
        pstuExAlarmInInfo = new NET_EXALARMCHANNELS_INFO[maxIn];
        pstuExAlarmOutInfo = new NET_EXALARMCHANNELS_INFO[maxOut];
        for (int i = 0; i < maxIn; i++) {
            pstuExAlarmInInfo[i] = new NET_EXALARMCHANNELS_INFO();
        }
        for (int i = 0; i < maxOut; i++) {
            pstuExAlarmOutInfo[i] = new NET_EXALARMCHANNELS_INFO();
        }
    }
}
