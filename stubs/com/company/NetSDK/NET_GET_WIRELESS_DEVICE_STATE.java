// Stand-in for the vendor's NetSDK (not served by any registry): NET_GET_WIRELESS_DEVICE_STATE, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_GET_WIRELESS_DEVICE_STATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nStartIndex;
    public int nQueryNum;
    public int nRetQueryNum;
    public NET_WIRELESS_DEVICE_INFO[] pstuDeviceInfo;

    public NET_GET_WIRELESS_DEVICE_STATE(int queryNum) {
        nQueryNum = queryNum;
        pstuDeviceInfo = new NET_WIRELESS_DEVICE_INFO[queryNum];
        for (int i = 0; i < queryNum; i++) {
            pstuDeviceInfo[i] = new NET_WIRELESS_DEVICE_INFO();
        }
    }
}
