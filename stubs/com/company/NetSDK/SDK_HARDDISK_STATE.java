// Stand-in for the vendor's NetSDK (not served by any registry): SDK_HARDDISK_STATE, with the fields the app reads and writes.
package com.company.NetSDK;

public class SDK_HARDDISK_STATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwDiskNum;
    public NET_DEV_DISKSTATE[] stDisks = new NET_DEV_DISKSTATE[256];

    public SDK_HARDDISK_STATE() {
        for (int i = 0; i < stDisks.length; i++) {
            stDisks[i] = new NET_DEV_DISKSTATE();
        }
    }
}
