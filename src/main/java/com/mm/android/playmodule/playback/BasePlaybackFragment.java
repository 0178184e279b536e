package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;

import java.util.List;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;

public abstract class BasePlaybackFragment<T extends PlaybackContract.PlaybackView>
        extends BasePlayFragment<T> implements PlaybackContract.PlaybackPresenter {

    /**
     * Pausing is left to the presenter, which owns the playback state.
     */
    @Override
    protected void onPauseWork() {
        presenter.pauseWork();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 120 that carry extras restore state. Anything else stops after
        // the superclass has seen it.
        if (requestCode == 120 && null != data) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                presenter.restoreState(bundle, resultCode);
                // The UI is redrawn from the presenter after the restore, so it shows the restored
                // state.
                refreshPlayState(presenter.getPlayState());
            }
        }
    }

    // The playback screens' own hooks, fed by the play window's events.

    private long rangeStart;
    private long rangeEnd;
    private long position;
    private boolean playing;
    private List<Integer> recordDays;

    protected abstract void createPresenter();

    @Override
    protected void isLoadingReady() {
        if (this.presenter == null) {
            this.createPresenter();
        }
    }

    /** Views are bound, then the window is set up (onViewsReady). */
    @Override
    protected void bindViews(View rootView) {
        this.initViews(rootView);
        this.onViewsReady(rootView);
    }

    /** The popups' factory is made first: the control bars receive it while they are bound. */
    protected void initViews(View rootView) {
        if (this.menuFactory == null) {
            this.createMenuFactory();
        }
    }

    /** One window for the record. */
    protected void onViewsReady(View rootView) {
        ((T) this.presenter).initPlayWindow(1, 1, this.playWindow);
    }

    /** The window has its size: the record to play is taken from the arguments. */
    @Override
    protected void onLayoutReady() {
        this.initArguments();
    }

    protected void initArguments() {
        ((T) this.presenter).onRestore(this.getArguments());
    }

    @Override
    public void showTimeRange(int windowIndex, long start, long end) {
        super.showTimeRange(windowIndex, start, end);
        this.rangeStart = start;
        this.rangeEnd = end;
        this.onRecordTimeRange(start, end);
    }

    /** The seek bar covers this span (ms); shown as the record's range. */
    public void setSeekRange(long start, long end) {
        this.onRecordTimeRange(start, end);
    }

    /** Start and end (ms) of the record the window plays. */
    public void onRecordTimeRange(long startTime, long endTime) {
        this.rangeStart = startTime;
        this.rangeEnd = endTime;
    }

    @Override
    public void seekWindow(int windowIndex, long time) {
        super.seekWindow(windowIndex, time);
        this.onProgressChanged(windowIndex, time - this.rangeStart);
    }

    /** Time played (ms from the record's start). */
    public void onProgressChanged(int windowIndex, long millisConsumed) {
        this.position = millisConsumed;
    }

    public long getPlayedMillis() {
        return this.position;
    }

    @Override
    public void bindStatus(int windowIndex, WindowPresenter.ClickAction action) {
        this.onWindowAction(windowIndex, action);
    }

    /** The window's open/refresh/replay button. */
    public void onWindowAction(int windowIndex, WindowPresenter.ClickAction state) {
        this.onWindowClick(windowIndex, state);
    }

    public void onWindowClick(int windowIndex, WindowPresenter.ClickAction action) {
        super.bindStatus(windowIndex, action);
    }

    @Override
    public void selectStream(int windowIndex) {
        super.selectStream(windowIndex);
        this.onWindowSelected(windowIndex);
    }

    public void onWindowSelected(int windowIndex) {
        ((T) this.presenter).setActiveWindow(windowIndex);
    }

    @Override
    public void swapWindows(int windowIndex, int code) {
        super.swapWindows(windowIndex, code);
        this.onPlayResult(windowIndex, code);
    }

    /** A play result code of a window (1000 playing, 1002 finished, 1004 stream ended, ...). */
    public void onPlayResult(int windowIndex, int type) {
        this.onPlayStateChanged(windowIndex, type == 1000
                ? PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal()
                : PlayCameraHelper.PlayStatus.STATUS_STOPED.ordinal());
    }

    public void onPlayStateChanged(int windowIndex, int playState) {
        this.playing = playState == PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal();
    }

    @Override
    public void stopWindow(int windowIndex) {
        super.stopWindow(windowIndex);
        this.onWindowSingleClick(windowIndex);
    }

    /** A single tap on a window. */
    public void onWindowSingleClick(int windowIndex) {
        ((T) this.presenter).setActiveWindow(windowIndex);
    }

    public void setPlayState(boolean isPlaying) {
        this.playing = isPlaying;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    // PlaybackContract / PlayContract calls of the presenter.

    @Override
    public void setLoading(boolean loading) {
        this.onPollingChanged(loading);
        this.setTouchEnabled(!loading);
    }

    private boolean touchEnabled = true;

    /** The time bar reacts to touches only while nothing is loading. */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return this.touchEnabled;
    }

    /** Waiting for the record (true) or done (false). */
    public void onPollingChanged(boolean isPolling) {
        if (isPolling) {
            this.showProgress(com.mm.android.playmodule.R.string.common_msg_wait, false);
        } else {
            this.hideProgress();
        }
    }

    @Override
    public void showSegment(int windowIndex, int channelNum, int segNum) {
        this.onDateSelected(windowIndex, channelNum, segNum);
        this.switchStream(windowIndex, channelNum, segNum);
    }

    /** A day (year, month, date) was chosen for the records. */
    public void onDateSelected(int year, int month, int date) {
        this.position = 0;
    }

    @Override
    public void setWindowList(List<Integer> list, String value) {
        this.onMonthRecordsLoaded(list, value);
        this.openChannelList(list, value);
    }

    /** The channels to choose the record's channel from. */
    public void openChannelList(List<Integer> channelIds, String params) {
        this.recordDays = channelIds;
    }

    /** Days with records in the month of selectedDate. */
    public void onMonthRecordsLoaded(List<Integer> monthList, String selectedDate) {
        this.recordDays = monthList;
    }

    public List<Integer> getRecordDays() {
        return this.recordDays;
    }

    @Override
    public void showToolbar() {
        this.onRefreshFinished();
    }

    /** The records were (re)loaded. */
    public void onRefreshFinished() {
        this.hideProgress();
    }

    @Override
    public void seekTo(int position) {
        this.position = position;
    }

    @Override
    public void updateProgress(int windowIndex, int playStatus) {
        this.updatePlayState(windowIndex, playStatus);
    }

    /** A window's player state (a PlayCameraHelper.PlayStatus ordinal). */
    public void updatePlayState(int windowIndex, int status) {
        this.onPlayStateChanged(windowIndex, status);
    }

    @Override
    public void refreshPlayState(PlayCameraHelper.PlayStatus state) {
        this.setPlayingState(state == PlayCameraHelper.PlayStatus.STATUS_PLAYING);
    }

    public void setPlayingState(boolean playing) {
        this.setPlayState(playing);
    }

    @Override
    public void showTip(int resId, int code) {
        this.showErrorToast(resId, code);
    }

    @Override
    public void setRecording(boolean recording) {
        this.setRecordSelected(recording);
    }

    /** The selected window shows whether it records. */
    public void setRecordSelected(boolean recording) {
        if (((T) this.presenter).getWindowView(((T) this.presenter).getActiveWindow()) != null) {
            if (recording) {
                ((T) this.presenter).getWindowView(((T) this.presenter).getActiveWindow()).showRecordView();
            } else {
                ((T) this.presenter).getWindowView(((T) this.presenter).getActiveWindow()).hideRecordView();
            }
        }
    }

    @Override
    public void setTimeRange(int windowIndex, long start, long end) {
        super.setTimeRange(windowIndex, start, end);
        this.updatePlayTime(windowIndex, start, end);
    }

    /** The player's current time span (ms) of a window. */
    public void updatePlayTime(int windowIndex, long start, long end) {
        this.position = start - this.rangeStart;
    }

    private boolean fisheyeSelected;

    public void setFisheyeSelected(boolean selected) {
        this.fisheyeSelected = selected;
    }

    public boolean isFisheyeSelected() {
        return this.fisheyeSelected;
    }

    @Override
    public void hideToolbar() {
        super.hideToolbar();
        this.resetPlayback();
    }

    /** Back to plain playback (no cut, no extra function). */
    public void resetPlayback() {
        ((T) this.presenter).setActiveWindow(((T) this.presenter).getActiveWindow());
    }

    private boolean listenerRegistered;

    /** The screen asks to hear the app's playback requests. */
    public void registerPlaybackListener() {
        this.listenerRegistered = true;
    }

    public boolean isListenerRegistered() {
        return this.listenerRegistered;
    }

    // TimeBarContract calls of the record presenter, handed to the screen's hooks below.

    private float cutStart;
    private float cutStop;
    private float barPosition;
    private float zoom = 1f;
    private float offset;

    public void setStartMark(float position) {
        this.setCutStartProgress(position);
    }

    public void setEndMark(float position) {
        this.setCutStopProgress(position);
    }

    public float getCursorPosition() {
        return this.getProgress();
    }

    /** Cut mode ends: the bar and the controls return to normal. */
    public void resetView() {
        this.showPortraitControls();
    }

    public void setTimeCursor(int windowIndex) {
        this.refreshTimeBars(windowIndex);
    }

    public void setZoomLevel(float position) {
        this.setProgress(position);
    }

    /** The cut range is confirmed (start and end shown): the cut is downloaded. */
    public void setLabels(String startDate, String endDate) {
        this.onRecordDownloaded(startDate, endDate);
    }

    /** The window plays a cloud channel's records: the cloud records of the device open. */
    public void showChannelAt(String deviceSn, int windowIndex) {
        this.openPlayer(deviceSn, windowIndex);
    }

    /** The device has no cloud records: the cloud package offer is shown. */
    public void showRecordAt(String deviceSn, int windowIndex) {
        this.showBuyDialog(deviceSn, windowIndex);
    }

    public void onWindowStopped(int windowIndex) {
        this.updateWindowControls(windowIndex);
    }

    public void applyZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getScale() {
        return this.zoom;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * The record search of a window failed: its code (e.g. -2147483269, no playback right) goes to
     * the window's event handling like a play result code.
     */
    public void onQueryRecordFailed(int windowIndex, int errorCode, int channelId) {
        this.swapWindows(windowIndex, errorCode);
    }

    public void onRecordSearchFailed(int windowIndex, int errorCode, int channelId) {
        this.swapWindows(windowIndex, errorCode);
    }

    // Hooks of the record screen (the time bar and its controls).

    public void setCutStartProgress(float position) {
        this.cutStart = position;
    }

    public void setCutStopProgress(float position) {
        this.cutStop = position;
    }

    public float getProgress() {
        return this.barPosition;
    }

    public void setProgress(float position) {
        this.barPosition = position;
    }

    public void showPortraitControls() {
        this.cutStart = 0;
        this.cutStop = 0;
    }

    public void refreshTimeBars(int windowIndex) {
        this.barPosition = this.position;
    }

    public void onRecordDownloaded(String start, String end) {
        this.showTip(com.mm.android.playmodule.R.string.pb_start_download_record, 20000);
    }

    public void openPlayer(String deviceSn, int windowIndex) {
        ((T) this.presenter).setActiveWindow(windowIndex);
    }

    public void showBuyDialog(String deviceSn, int windowIndex) {
        ((T) this.presenter).setActiveWindow(windowIndex);
    }

    public void updateWindowControls(int windowIndex) {
        this.onPlayStateChanged(windowIndex, PlayCameraHelper.PlayStatus.STATUS_STOPED.ordinal());
    }

    /** A segment (window, channel, stream) was chosen; playback starts over from its start. */
    public void switchStream(int windowIndex, int channelId, int streamId) {
        this.position = 0;
    }
}
