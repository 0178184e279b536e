// Stand-in for the vendor's NetSDK (not served by any registry): NET_ZONE_STATUS, the wired alarm panel's state of one zone (0 normal/unknown, 1 open, 2 tamper, 3 anti-mask, 4 short circuit).
package com.company.NetSDK;

public class NET_ZONE_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nIndex;
    public int emStatus;
}
