// Stand-in for the vendor's NetSDK (not served by any registry): NET_IN_SET_OUTPUT_STATE, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_IN_SET_OUTPUT_STATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emType;
    public int nChannel;
    public boolean action;
}
