// Stand-in for the vendor's NetSDK (not served by any registry): NET_AREA_ZONES_INFO, the wired alarm panel's zones of the areas asked for.
package com.company.NetSDK;

public class NET_AREA_ZONES_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public NET_AREA_ZONES[] stuAreaInfo = new NET_AREA_ZONES[64];

    public NET_AREA_ZONES_INFO() {
        for (int i = 0; i < stuAreaInfo.length; i++) {
            stuAreaInfo[i] = new NET_AREA_ZONES();
        }
    }
}
