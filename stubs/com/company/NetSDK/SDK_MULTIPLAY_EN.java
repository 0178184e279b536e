// Stand-in for the vendor's NetSDK (not served by any registry): SDK_MULTIPLAY_EN, with the fields the app reads and writes.
package com.company.NetSDK;

public class SDK_MULTIPLAY_EN implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nEnable;
}
