package com.mm.android.direct.cctv.timeline;

/**
 * Playback events of one play window, reported by PlaybackController.
 */
public interface PlaybackListener {

    /** The record list of the window has been played to its end. */
    void onPlayEnd(int winIndex);

    /**
     * Playing in a window failed. errorCode -1 stands for a failed record search or URL request,
     * -2 for an empty search result.
     */
    void onPlayFailed(int winIndex, int type, int errorCode);
}
