// Stand-in for the vendor's NetSDK (not served by any registry): CFG_RECORD_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_RECORD_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public int nPreRecTime = 5;
    public boolean bRedundancyEn;
    public int nStreamType;
}
