// Stand-in for the vendor's NetSDK (not served by any registry): NET_TSECT, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_TSECT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public int iBeginHour;
    public int iBeginMin;
    public int iBeginSec;
    public int iEndHour;
    public int iEndMin;
    public int iEndSec;
}
