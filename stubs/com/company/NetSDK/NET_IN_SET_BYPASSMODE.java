// Stand-in for the vendor's NetSDK (not served by any registry): NET_IN_SET_BYPASSMODE, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_IN_SET_BYPASSMODE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emType;
    public byte[] szPwd = new byte[64];
    public int nZoneNum;
    public int[] arrZones = new int[256];
}
