// Stand-in for the vendor's NetSDK (not served by any registry): NET_IN_SET_ALARMMODE, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_IN_SET_ALARMMODE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emArmType;
    public byte[] szPwd = new byte[64];
    public int nAreaNum;
    public int[] arrAreas = new int[64];
}
