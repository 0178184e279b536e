// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_GET_VKINFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_GET_VKINFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public NET_VKINFO stuVKInfo = new NET_VKINFO();
}
