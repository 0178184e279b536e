// Stand-in for the vendor's NetSDK (not served by any registry): NET_AREA_STATUS, the wired alarm panel's zone states of one area.
package com.company.NetSDK;

public class NET_AREA_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nArea;
    public int nZoneRet;
    public NET_ZONE_STATUS[] stuZoneStatus = new NET_ZONE_STATUS[64];

    public NET_AREA_STATUS() {
        for (int i = 0; i < stuZoneStatus.length; i++) {
            stuZoneStatus[i] = new NET_ZONE_STATUS();
        }
    }
}
