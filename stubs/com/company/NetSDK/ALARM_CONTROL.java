// Stand-in for the vendor's NetSDK (not served by any registry): ALARM_CONTROL, with the fields the app reads and writes.
package com.company.NetSDK;

public class ALARM_CONTROL implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public short index;
    public short state;
}
