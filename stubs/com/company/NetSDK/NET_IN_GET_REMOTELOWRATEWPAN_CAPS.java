// Stand-in for the vendor's NetSDK (not served by any registry): NET_IN_GET_REMOTELOWRATEWPAN_CAPS, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_IN_GET_REMOTELOWRATEWPAN_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelCount;
    public int[] stChannels = new int[256];
}
