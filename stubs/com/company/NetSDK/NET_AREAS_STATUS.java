// Stand-in for the vendor's NetSDK (not served by any registry): NET_AREAS_STATUS, the wired alarm panel's zone states of every area.
package com.company.NetSDK;

public class NET_AREAS_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nAreaRet;
    public NET_AREA_STATUS[] stuAreaStatus = new NET_AREA_STATUS[64];

    public NET_AREAS_STATUS() {
        for (int i = 0; i < stuAreaStatus.length; i++) {
            stuAreaStatus[i] = new NET_AREA_STATUS();
        }
    }
}
