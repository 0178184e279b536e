// Stand-in for the vendor's NetSDK (not served by any registry): NET_IN_CONTROL_COAXIAL_CONTROL_IO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_IN_CONTROL_COAXIAL_CONTROL_IO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannel;
    public int nInfoCount;
    public NET_COAXIAL_CONTROL_IO_INFO[] stInfo = new NET_COAXIAL_CONTROL_IO_INFO[8];

    public NET_IN_CONTROL_COAXIAL_CONTROL_IO() {
        for (int i = 0; i < stInfo.length; i++) {
            stInfo[i] = new NET_COAXIAL_CONTROL_IO_INFO();
        }
    }
}
