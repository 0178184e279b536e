// Stand-in for the vendor's NetSDK (not served by any registry): CFG_PRODUCT_DEFINITION_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_PRODUCT_DEFINITION_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nCoaxialAlarmCount;
    public int nVideoInChannel;
    public int nAlarmInChannel;
    public int nAlarmOutChannel;
}
