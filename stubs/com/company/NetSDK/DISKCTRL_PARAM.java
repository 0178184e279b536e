// Stand-in for the vendor's NetSDK (not served by any registry): DISKCTRL_PARAM, with the fields the app reads and writes.
package com.company.NetSDK;

public class DISKCTRL_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nIndex;
    public int ctrlType;
}
