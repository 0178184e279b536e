// Stand-in for the vendor's NetSDK (not served by any registry): NET_DEV_DISKSTATE, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_DEV_DISKSTATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwVolume;
    public int dwFreeSpace;
    public byte dwStatus;
}
