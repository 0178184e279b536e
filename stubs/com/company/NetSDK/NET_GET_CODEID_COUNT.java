// Stand-in for the vendor's NetSDK (not served by any registry): NET_GET_CODEID_COUNT, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_GET_CODEID_COUNT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nCodeIDCount;
}
