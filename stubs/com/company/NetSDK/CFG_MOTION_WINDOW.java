// Stand-in for the vendor's NetSDK (not served by any registry): CFG_MOTION_WINDOW, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_MOTION_WINDOW implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nMotionRow = 18;
    public int nMotionCol = 22;
    public byte[][] byRegion = new byte[32][32];
}
