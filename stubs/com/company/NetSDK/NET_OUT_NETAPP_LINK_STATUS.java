// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_NETAPP_LINK_STATUS, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_NETAPP_LINK_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bWorking;
    public boolean bIPConflict;
}
