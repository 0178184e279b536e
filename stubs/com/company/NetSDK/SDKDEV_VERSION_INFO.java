// Stand-in for the vendor's NetSDK (not served by any registry): SDKDEV_VERSION_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class SDKDEV_VERSION_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public char[] szDevType = new char[32];
    public char[] szSoftWareVersion = new char[128];
    public char[] szDevSerialNo = new char[48];
}
