// Stand-in for the vendor's NetSDK (not served by any registry): NET_IN_ATTACH_VK, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_IN_ATTACH_VK implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public CB_fAttachVK cbAttachVK;
}
