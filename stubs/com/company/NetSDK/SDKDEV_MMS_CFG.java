// Stand-in for the vendor's NetSDK (not served by any registry): SDKDEV_MMS_CFG, with the fields the app reads and writes.
package com.company.NetSDK;

public class SDKDEV_MMS_CFG implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwEnable;
    public int dwReceiverNum;
    public byte byType;
    public byte[][] SZReceiver = new byte[100][32];
    public byte[] SZTitle = new byte[32];
}
