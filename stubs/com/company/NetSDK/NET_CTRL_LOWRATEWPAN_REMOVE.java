// Stand-in for the vendor's NetSDK (not served by any registry): NET_CTRL_LOWRATEWPAN_REMOVE, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_CTRL_LOWRATEWPAN_REMOVE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szSerialNumber = new byte[32];
}
