// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_GET_REMOTELOWRATEWPAN_CAPS, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_GET_REMOTELOWRATEWPAN_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nRetChannelCount;
    public NET_REMOTELOWRATEWPAN_CAPS[] stCaps = new NET_REMOTELOWRATEWPAN_CAPS[256];

    public NET_OUT_GET_REMOTELOWRATEWPAN_CAPS() {
        for (int i = 0; i < stCaps.length; i++) {
            stCaps[i] = new NET_REMOTELOWRATEWPAN_CAPS();
        }
    }
}
