// Stand-in for the vendor's NetSDK (not served by any registry): NET_CTRL_CLEAR_ALARM, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_CTRL_CLEAR_ALARM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public int nEventType;
    public boolean bEventType;
}
