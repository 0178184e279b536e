// Stand-in for the vendor's NetSDK (not served by any registry): NET_AREA_ARM_MODE, the wired alarm panel's arm state of one area (1 total, 2 partial 1, 3 partial 2, 4 both partials, 5 total, 6 disarmed).
package com.company.NetSDK;

public class NET_AREA_ARM_MODE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nArea;
    public int emArmState;
}
