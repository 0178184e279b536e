// Stand-in for the vendor's NetSDK (not served by any registry): SDKDEV_NETINTERFACE_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class SDKDEV_NETINTERFACE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szName = new byte[64];
    public boolean bValid;
    public int dwSize;
}
