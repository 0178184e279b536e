// Stand-in for the vendor's NetSDK (not served by any registry): AV_CFG_ChannelName, the "ChannelTitle" config of one channel, with the fields the app reads and writes.
package com.company.NetSDK;

public class AV_CFG_ChannelName implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /** the channel's number on the device */
    public int nSerial;
    public char[] szName = new char[256];
}
