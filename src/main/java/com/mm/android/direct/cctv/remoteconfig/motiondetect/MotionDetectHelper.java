package com.mm.android.direct.cctv.remoteconfig.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;

/**
 * Carries the motion detect area edited on the area page back into the channel's motion detect
 * config. The grid goes where the config keeps its area: the first detect window when the device
 * uses windows (abDetectRegion), else the config's own grid, in its nMotionRow by nMotionCol
 * corner. The config last written is kept for the motion detect page to save.
 */
public class MotionDetectHelper {

    private static MotionDetectHelper instance;

    private CFG_MOTION_INFO motionInfo;

    public static synchronized MotionDetectHelper getInstance() {
        if (instance == null) {
            instance = new MotionDetectHelper();
        }
        return instance;
    }

    private MotionDetectHelper() {
    }

    /** Writes the edited grid (rows of cells, 1 detect, 0 not) into the config. */
    public void setMotionInfo(CFG_MOTION_INFO info, byte[][] region) {
        motionInfo = info;
        if (info == null || region == null) {
            return;
        }
        byte[][] target;
        int rows;
        int cols;
        if (info.abDetectRegion) {
            target = info.stuRegion[0].byRegion;
            rows = info.stuRegion[0].nMotionRow;
            cols = info.stuRegion[0].nMotionCol;
        } else {
            target = info.byRegion;
            rows = info.nMotionRow;
            cols = info.nMotionCol;
        }
        for (int i = 0; i < rows && i < region.length && i < target.length; i++) {
            for (int j = 0; j < cols && j < region[i].length && j < target[i].length; j++) {
                target[i][j] = region[i][j];
            }
        }
    }

    /** The config the last edited area was written into; null before any. */
    public CFG_MOTION_INFO getMotionInfo() {
        return motionInfo;
    }
}
