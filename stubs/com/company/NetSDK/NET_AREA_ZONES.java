// Stand-in for the vendor's NetSDK (not served by any registry): NET_AREA_ZONES, the wired alarm panel's one-based zone numbers of one area.
package com.company.NetSDK;

public class NET_AREA_ZONES implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nArea;
    public int nZoneRet;
    public int[] arrZones = new int[64];
}
