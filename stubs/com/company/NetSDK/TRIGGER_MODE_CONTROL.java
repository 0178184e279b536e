// Stand-in for the vendor's NetSDK (not served by any registry): TRIGGER_MODE_CONTROL, with the fields the app reads and writes.
package com.company.NetSDK;

public class TRIGGER_MODE_CONTROL implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public short index;
    public short mode;
}
