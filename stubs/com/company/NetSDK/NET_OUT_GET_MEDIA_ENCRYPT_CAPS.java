// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_GET_MEDIA_ENCRYPT_CAPS, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_GET_MEDIA_ENCRYPT_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nMaxCount;
    public int nRetCount;
    public NET_MEDIA_ENCRYPT_CAPS_INFO[] pstuCapsInfo;

    public NET_OUT_GET_MEDIA_ENCRYPT_CAPS(int maxCount) {
        nMaxCount = maxCount;
        pstuCapsInfo = new NET_MEDIA_ENCRYPT_CAPS_INFO[maxCount];
        for (int i = 0; i < maxCount; i++) {
            pstuCapsInfo[i] = new NET_MEDIA_ENCRYPT_CAPS_INFO();
        }
    }
}
