// Stand-in for the vendor's NetSDK (not served by any registry): NET_SMART_LOCK_REGISTER_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_SMART_LOCK_REGISTER_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emType;
    public byte[] szUserID = new byte[32];
    public byte[] szName = new byte[64];
}
