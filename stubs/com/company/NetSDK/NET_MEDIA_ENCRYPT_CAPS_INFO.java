// Stand-in for the vendor's NetSDK (not served by any registry): NET_MEDIA_ENCRYPT_CAPS_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_MEDIA_ENCRYPT_CAPS_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bSupport;
}
