// Stand-in for the vendor's NetSDK (not served by any registry): CFG_TIME_SECTION, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_TIME_SECTION implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwRecordMask;
    public int nBeginHour;
    public int nBeginMin;
    public int nBeginSec;
    public int nEndHour;
    public int nEndMin;
    public int nEndSec;
}
