// Stand-in for the vendor's NetSDK (not served by any registry): NET_ARM_MODE_INFO, the wired alarm panel's arm state of every area.
package com.company.NetSDK;

public class NET_ARM_MODE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nAreaRet;
    public NET_AREA_ARM_MODE[] stuArmMode = new NET_AREA_ARM_MODE[64];

    public NET_ARM_MODE_INFO() {
        for (int i = 0; i < stuArmMode.length; i++) {
            stuArmMode[i] = new NET_AREA_ARM_MODE();
        }
    }
}
