/*
 * Operations a play screen exposes: play a channel or a recording in a window position, open a
 * player by device serial and channel, select a window, send a PTZ direction with a start flag,
 * and stop playback.
 */
package com.mm.android.playmodule.control;

import android.content.Context;

import com.mm.android.playmodule.control2.PtzControlPresenter;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;

import java.util.Date;

public interface PlayController {
    void playChannel(int pos, PlayChannelInfo channelInfo);

    void openPlayer(String devSN, int channelNum, Context context);

    void selectWindow(int pos);

    void playRecord(int pos, Date day, Date end, int recType, int streamType);

    void startStream(PtzControlPresenter.PtzDirection direction, boolean bStart, PlayChannelInfo info, boolean bDefaultSpeed);

    void stopPlayback();
}
