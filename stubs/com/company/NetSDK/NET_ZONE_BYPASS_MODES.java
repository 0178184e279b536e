// Stand-in for the vendor's NetSDK (not served by any registry): NET_ZONE_BYPASS_MODES, the wired alarm panel's bypass mode of every zone, zone n at index n-1 (1 off, 2 active, 3 bypassed, 4 isolated, 5 test).
package com.company.NetSDK;

public class NET_ZONE_BYPASS_MODES implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nZoneRet;
    public int[] arrModes = new int[256];
}
