// Stand-in for the vendor's NetSDK (not served by any registry): NET_CFG_ARMSCHEDULE_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_CFG_ARMSCHEDULE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public NET_TSECT[][] stuTimeSection = new NET_TSECT[8][6];

    public NET_CFG_ARMSCHEDULE_INFO() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 6; j++) {
                stuTimeSection[i][j] = new NET_TSECT();
            }
        }
    }
}
