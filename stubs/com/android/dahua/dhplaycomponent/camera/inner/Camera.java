// Stand-in for the vendor's dhplaycomponent player (not served by any registry): one source of video for a
// window (live or recorded, from a device, the cloud or a file), described by its parameters.
package com.android.dahua.dhplaycomponent.camera.inner;

public abstract class Camera {

    public abstract CameraParam getCameraParam();

    /** True for recorded video (it has a time span); false for a live stream. */
    public abstract boolean isPlayback();

    /**
     * 0 when the parameters name a source the player can open, else the error code reported with
     * ePlayFailed / eBadFile.
     */
    public abstract int checkSource();

    /** Start of the recorded span in seconds (epoch seconds, or 0 for a file). */
    public long getBeginTime() {
        return 0;
    }

    /** End of the recorded span in seconds; equal to the start when unknown. */
    public long getEndTime() {
        return getBeginTime();
    }
}
