// Stand-in for the vendor's NetSDK (not served by any registry): NET_IN_SET_SMART_LOCK_USERNAME, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_IN_SET_SMART_LOCK_USERNAME implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szSerialNumber = new byte[32];
    public int emType;
    public byte[] szUserID = new byte[32];
    public byte[] szName = new byte[64];
}
