// Stand-in for the vendor's NetSDK (not served by any registry): NET_CTRL_ACCESS_OPEN, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_CTRL_ACCESS_OPEN implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public String szTargetID;
}
