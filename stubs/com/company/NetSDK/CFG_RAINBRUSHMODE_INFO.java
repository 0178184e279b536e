// Stand-in for the vendor's NetSDK (not served by any registry): CFG_RAINBRUSHMODE_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_RAINBRUSHMODE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emMode;
    public int emEnableMode;
    public int nPort;
}
