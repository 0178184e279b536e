// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_CONTROL_COAXIAL_CONTROL_IO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_CONTROL_COAXIAL_CONTROL_IO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
}
