// Stand-in for the vendor's NetSDK (not served by any registry): NET_CODEID_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_CODEID_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public int emType;
    public int emSenseMethod;
    public int nChannel;
    public byte[] szSerialNumber = new byte[32];
    public byte[] szCustomName = new byte[64];
}
