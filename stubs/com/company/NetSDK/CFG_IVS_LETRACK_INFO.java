// Stand-in for the vendor's NetSDK (not served by any registry): CFG_IVS_LETRACK_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_IVS_LETRACK_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bRuleEnable;
    public CFG_TIME_SECTION[][] stuTimeSection = new CFG_TIME_SECTION[7][6];

    public CFG_IVS_LETRACK_INFO() {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                stuTimeSection[i][j] = new CFG_TIME_SECTION();
            }
        }
    }
}
