/*
 * Callbacks through which PlaybackController reports record time ranges, frame paths, play-state
 * changes, status codes and the end of playback; onTimeChanged's int is a record index.
 */
package com.mm.android.playmodule.playback.presenter;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;

public interface PlaybackListener {
    void onStatus(int status, int error);
    void onTimeChanged(int time, NET_TIME netTime);
    void onPlaybackStarted(DeviceInfo2 device, int channel);
    void onFrameReady(String frame);
    void onTimeRangesLoaded(ArrayList<Pair<NET_TIME, NET_TIME>> timeRanges);
    void onPlayStateChanged(boolean isPlaying);
    void onPlaybackFinished();
}
