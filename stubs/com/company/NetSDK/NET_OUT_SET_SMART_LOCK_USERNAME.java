// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_SET_SMART_LOCK_USERNAME, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_SET_SMART_LOCK_USERNAME implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
}
