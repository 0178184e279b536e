// Stand-in for the vendor's dhplaycomponent player (not served by any registry): what the player reports
// about each window's stream: state changes, play time, the recorded span, resolution and data.
// Subclasses override the reports they use.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

public abstract class IMediaPlayListener {
    public void onPlayeStatusCallback(int winIndex, PlayStatusType type, int code) {
    }

    /** Play time of a window (seconds) together with the stream's own time stamp (seconds). */
    public void onPlayerTimeAndStamp(int winIndex, long time, long stamp) {
    }

    /** Play time of a window in seconds. */
    public void onPlayTime(int winIndex, long time) {
    }

    public void onResolutionChanged(int winIndex, int width, int height) {
    }

    /** Bytes received by a window since its last report. */
    public void onReceiveData(int winIndex, int bytes) {
    }

    public void onReceiveData(int winIndex, byte[] data, int length) {
        onReceiveData(winIndex, length);
    }

    /** The span of a recorded source (seconds). */
    public void onFileTime(int winIndex, long startTime, long endTime) {
    }

    public void onShowBitrate(int winIndex, float bitrate) {
    }
}
