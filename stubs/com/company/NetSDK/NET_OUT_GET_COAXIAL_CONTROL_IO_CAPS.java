// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bSupportControlLight;
    public boolean bSupportControlSpeaker;
}
