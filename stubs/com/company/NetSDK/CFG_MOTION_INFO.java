// Stand-in for the vendor's NetSDK (not served by any registry): CFG_MOTION_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_MOTION_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public boolean bEnable;
    public boolean abDetectRegion;
    public int nMotionRow = 18;
    public int nMotionCol = 22;
    public byte[][] byRegion = new byte[32][32];
    public int nSenseLevel = 3;
    public CFG_MOTION_WINDOW[] stuRegion = {new CFG_MOTION_WINDOW(), new CFG_MOTION_WINDOW(), new CFG_MOTION_WINDOW(), new CFG_MOTION_WINDOW()};
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
