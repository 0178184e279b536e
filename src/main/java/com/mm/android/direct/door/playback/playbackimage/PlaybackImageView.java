/*
 * Display callbacks from PlaybackImagePresenter: the device and state, record time ranges, play or
 * pause state, the end of playback, and each image shown with its record index and start time.
 */
package com.mm.android.direct.door.playback.playbackimage;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;

public interface PlaybackImageView {
    public void showDevice(DeviceInfo2 deviceInfo2, int channel);

    public void showState(int state, int errorCode);

    public void showRecordRanges(ArrayList<Pair<NET_TIME, NET_TIME>> ranges);

    public void setPlaying(boolean playing);

    public void onPlaybackFinished();

    public void showPosition(int index, NET_TIME time);

    public void showSnapshot(String s);
}
