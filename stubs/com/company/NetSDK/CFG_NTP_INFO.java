// Stand-in for the vendor's NetSDK (not served by any registry): CFG_NTP_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_NTP_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public char[] szAddress = new char[256];
    public int nPort = 123;
    public int nUpdatePeriod = 10;
    public int emTimeZoneType;
}
