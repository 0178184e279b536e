// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_GET_SMART_LOCK_REGISTER_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_GET_SMART_LOCK_REGISTER_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nTotalCount;
    public int nReturnCount;
    public NET_SMART_LOCK_REGISTER_INFO[] stuRegisterInfo = new NET_SMART_LOCK_REGISTER_INFO[0];
}
