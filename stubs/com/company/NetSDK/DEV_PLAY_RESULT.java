// Stand-in for the vendor's NetSDK (not served by any registry): DEV_PLAY_RESULT, with the fields the app reads and writes.
package com.company.NetSDK;

public class DEV_PLAY_RESULT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwResultCode;
    public long lPlayHandle;
}
