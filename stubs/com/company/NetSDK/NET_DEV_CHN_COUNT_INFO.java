// Stand-in for the vendor's NetSDK (not served by any registry): NET_DEV_CHN_COUNT_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_DEV_CHN_COUNT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public NET_CHN_COUNT_INFO stuVideoIn = new NET_CHN_COUNT_INFO();
    public NET_CHN_COUNT_INFO stuVideoOut = new NET_CHN_COUNT_INFO();
}
