// Stand-in for the vendor's NetSDK (not served by any registry): NET_VKINFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_VKINFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public char[] szVKID = new char[64];
    public char[] szVK = new char[64];
}
