/*
 * Drives recorded-video playback in up to four play windows, working through the window manager,
 * state manager, model and view reference it inherits. restoreState turns a saved Bundle into a
 * time span plus one or more channel ids; each window's request then goes through
 * startPlaybackWithTime or straight to postPlayback, which runs the ImageControlFacade's
 * playByTime through the view's runOnUi. User actions such as speed changes, pause and resume,
 * frame stepping and seeking act on the active window index. They share a per-window "framePlay"
 * extra in the window manager that several methods read and clear. bindWindow must run before any
 * playback is posted, because it creates the facade that the posted task calls.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.control2.ImageControlFacade;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;
import com.mm.android.playmodule.control3.DownloadDataSource;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.logic.utility.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PlaybackPresenter<T extends PlaybackContract.PlaybackPresenter, M extends DownloadDataSource> extends
    BasePlayPresenter<T, M> implements PlaybackContract.PlaybackView {

    /**
     * Per-window playback type indexed by window index, four slots all starting at -100;
     * restoreState fills it, and startPlaybackWithTime writes -1 for a grouped channel whose
     * device type is 5.
     */
    protected int[] playbackTypes = {-100, -100, -100, -100};
    /**
     * Channel id per window; a group restore copies gIds in order, so a list longer than four
     * entries would overflow this array.
     */
    protected int[] channelIds = {-100, -100, -100, -100};
    /**
     * Null until the first bindWindow, and replaced by a new facade on each later bind.
     */
    protected ImageControlFacade player;

    public PlaybackPresenter(T view) {
        super(view);
        // The play mode is fixed to playback as soon as the base class is built.
        setPlayMode(PlayCameraHelper.PlaySource.playback);
    }

    /**
     * Leaves frame-by-frame mode, but only when the window's "framePlay" extra is true: it resets
     * the speed and stores false, and a missing (null) extra counts as not in frame play.
     */
    private void clearFramePlay(int index) {
        if (playWindowManager.getExtra(index, "framePlay") != null && (Boolean) playWindowManager.getExtra
            (index, "framePlay")) {
            playWindowManager.resetSpeed(index);
            playWindowManager.putExtra(index, "framePlay", false);
        }
    }

    @Override
    public void bindWindow(int nPosition, int nIndex, PlayWindow view) {
        super.bindWindow(nPosition, nIndex, view);
        // The new facade shares the view reference, model, window manager and state manager with
        // this presenter and reports back to it.
        player = new ImageControlFacade<>(viewRef, model, playWindowManager, playStateManager, this);
    }

    /**
     * 分组回放时，设备类型为5的通道不做校验；非分组的云通道也不做校验
     */
    protected void startPlaybackWithTime(int windowIndex, int channelId, Date startTime, Date
        endTime, int mIsLowStream, boolean isGroup) {
        boolean isNeedTest = true;
        // Ids at or above 1000000 are offset: the model is asked for the id minus 1000000, so
        // 1000012 reads channel 12, then its device by serial number.
        if (channelId >= 1000000) {
            final String deviceSn = model.getChannel(channelId - 1000000).getDeviceSN();
            DeviceEntity device = model.getDeviceBySN(deviceSn);
            if (isGroup) {
                if (device.getDeviceType() == 5) {
                    isNeedTest = false;
                    // The stored type becomes -1, yet postPlayback below still receives the
                    // caller's mIsLowStream value.
                    playbackTypes[windowIndex] = -1;
                } else {
                    isNeedTest = true;
                }
            } else {
                isNeedTest = false;
            }
        }
        // Ids below 1000000 skip the branch and keep isNeedTest true.
        postPlayback(windowIndex, startTime, endTime, channelId, mIsLowStream, isNeedTest);

    }

    protected void postPlayback(final int windowIndex, final Date startTime, final Date endTime,
                                final int channelId, final int mIsLowStream, final boolean isNeedTest) {

        // The task reads the player field when it runs, not when it is posted, so a rebind in
        // between uses the newer facade.
        Runnable playbackTask = new Runnable() {
            @Override
            public void run() {
                player.playByTime(windowIndex, startTime, endTime, channelId, mIsLowStream, isNeedTest);
            }
        };
        // The facade call goes through the view's runOnUi instead of running on the caller's
        // thread.
        viewRef.get().runOnUi(playbackTask);
    }

    /**
     * Restarts the active window at currentTime: frame play is cleared first, and a stopped window
     * is shown again and loses its selection if it was the selected one. The time update then runs
     * in both branches.
     */
    public void refreshPlayback(long currentTime) {
        int index = playWindowManager.getActiveIndex();
        if (hasCamera(index)) {
            clearFramePlay(index);
            int status = playWindowManager.getStatus(index);
            if (status == PlayCameraHelper.PlayStatus.STATUS_STOPED.ordinal()) {
                showWindow(index);
                if (selectedWindow == index) {
                    playWindowManager.clearWindowSelection(index);
                }
                updateWindowTime(index, currentTime);
            } else {
                updateWindowTime(index, currentTime);
            }
            // This raw status value is compared directly; such a window is resumed after its time
            // was updated.
            if (status == 2) {
                playWindowManager.resume(index);
            }
            // Progress is always reported with 0 here, whatever the earlier status was.
            viewRef.get().updateProgress(index, 0);
        }
    }

    @Override
    public void restoreState(Bundle bundle, final int type) {
        Date start = (Date) bundle.getSerializable("startTime");
        Date end = (Date) bundle.getSerializable("endTime");
        // Without serialized Dates, both ends are built on the same day from separate ints, and
        // missing keys read as 0; e.g. startHour 9 and endHour 10 give a one-hour span.
        if (start == null) {
            int y = bundle.getInt("year", 0);
            int m = bundle.getInt("month", 0);
            int d = bundle.getInt("day", 0);
            int sh = bundle.getInt("startHour", 0);
            int sm = bundle.getInt("startMinute", 0);
            int ss = bundle.getInt("startSecond", 0);
            int eh = bundle.getInt("endHour", 0);
            int em = bundle.getInt("endMinute", 0);
            int es = bundle.getInt("endSecond", 0);
            NET_TIME netStart = TimeUtil.buildNetTime(y, m, d, sh, sm, ss);
            NET_TIME netEnd = TimeUtil.buildNetTime(y, m, d, eh, em, es);
            start = TimeUtil.toDate(netStart);
            end = TimeUtil.toDate(netEnd);
        }
        // Type -1 restores one channel into the active window and type 1 rebuilds a group; any
        // other type only computes the dates.
        if (type == -1) {
            int index = playWindowManager.getActiveIndex();
            int channelId = bundle.getInt("channelId", -1);
            playbackTypes[index] = bundle.getInt("playbackType");
            channelIds[index] = channelId;
            // The saved playbackType is passed as mIsLowStream, with isGroup true.
            startPlaybackWithTime(index, channelId, start, end, bundle.getInt("playbackType"), true);
        } else if (type == 1) {
            // Windows are released before all four slots receive the same playback type.
            releaseWindows();
            for (int i = 0; i < 4; i++) {
                playbackTypes[i] = bundle.getInt("playbackType");
            }
            ArrayList<Integer> groupIds = bundle.getIntegerArrayList("gIds");
            // A null gIds list leaves channelIds unchanged and starts nothing.
            if (groupIds != null) {
                for (int i = 0; i < groupIds.size(); i++) {
                    channelIds[i] = groupIds.get(i);
                }
                if (!bundle.isEmpty()) {
                    // For sourceModule "sourcemoduledoor", window i plays gIds[i] through
                    // startPlaybackWithTime with isGroup false, so offset ids skip the check;
                    // otherwise each id is posted with the check on.
                    if (bundle.getString("sourceModule") != null && "sourcemoduledoor".equals
                        (bundle.getString("sourceModule"))) {
                        for (int i = 0; i < groupIds.size(); i++) {
                            startPlaybackWithTime(i, groupIds.get(i), start, end, playbackTypes[i], false);
                        }
                    } else {
                        for (int i = 0; i < groupIds.size(); i++) {
                            postPlayback(i, start, end, groupIds.get(i), playbackTypes[i], true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onRecordStatus(int status) {
        // Status 2000 sets the recording flag and shows the start tip. Any other status clears the
        // flag, and only 2001 shows the stop-success tip. Loading is hidden in both cases.
        if (status == 2000) {
            viewRef.get().setRecording(true);
            viewRef.get().showTip(PlayResource.PlayStrings.record_start, 20000);
            viewRef.get().setLoading(false);
        } else {
            viewRef.get().setRecording(false);
            if (status == 2001) {
                viewRef.get().showTip(PlayResource.PlayStrings.record_stop_success, 20000);
            }
            viewRef.get().setLoading(false);
        }
    }

    @Override
    protected void onPageChanged() {
    }

    /**
     * Collects the window manager's channel ids, parsing each from its string form, so a
     * non-numeric id throws NumberFormatException; a null or empty list sends an empty list to the
     * view.
     */
    public void notifyChannels(String deviceSnOrigin) {
        ArrayList<Integer> channels = new ArrayList<>();
        List<PlayChannelInfo> playChannels = PlayCameraHelper.toPlayEntries(playWindowManager.getChannelList());
        if (playChannels != null && playChannels.size() > 0) {
            for (PlayChannelInfo entry : playChannels) {
                channels.add(Integer.parseInt(entry.getChannelId()));
            }
        }
        viewRef.get().setWindowList(channels, deviceSnOrigin);
    }

    public void changeSpeed(boolean speedUp) {
        int index = playWindowManager.getActiveIndex();
        // Frame play is cleared before the checks, so it ends even when the speed cannot change.
        clearFramePlay(index);
        if (hasCamera(index) && isPolling() && playWindowManager.getStatus(index) != PlayCameraHelper.PlayStatus
            .STATUS_STOPED.ordinal()) {
            float speed = playWindowManager.getSpeed(index);
            if (speedUp) {
                // Speed doubles up to 8 and halves down to 0.125, and stays put at either limit: 4
                // goes to 8, 8 stays 8, 0.25 goes to 0.125.
                if (speed * 2 <= 8) {
                    speed = speed * 2;
                }
            } else {
                if (speed / 2 >= 0.125f) {
                    speed = speed / 2;
                }
            }
            playWindowManager.setSpeed(index, speed);
            String speedString;
            // Label example: speed 0.25 gives 1/speed = 4 and "1/4X "; speed 4 gives "4X "; speed
            // 1 gives an empty label.
            if ((float) 1 / speed > (float) 1) {
                speedString = "1/" + ((int) ((float) 1 / speed)) + "X ";
            } else if (speed > (float) 1) {
                speedString = ((int) speed) + "X ";
            } else {
                speedString = "";
            }
            if (playWindowManager.getSpeedView(index) != null) {
                playWindowManager.getSpeedView(index).setSpeedText(speedString);
            }
            playWindowManager.setPlaySpeed(index, 2, speed);
            viewRef.get().updateProgress(index, PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal());
            // A paused window is resumed so the new speed takes effect at once.
            if (playWindowManager.getStatus(index) == PlayCameraHelper.PlayStatus.STATUS_PAUSE.ordinal()) {
                playWindowManager.resume(index);
            }
        }
    }

    public boolean isFramePlaying(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex)
            windowIndex = playWindowManager.getActiveIndex();
        // A missing extra counts as false.
        return playWindowManager.getExtra(windowIndex, "framePlay") == null ? false : (boolean) playWindowManager
            .getExtra(windowIndex, "framePlay");
    }

    public boolean isCloudChannel(int windowIndex) {
        boolean isCloudChannel = false;
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = playWindowManager.getActiveIndex();
        }
        if (hasCamera(windowIndex)) {
            PlayChannelInfo entry = PlayCameraHelper.toPlayEntry(playWindowManager
                .getWindowChannel(windowIndex));
            // The window's channel id minus 1000000 is looked up, so 1000007 reads channel 7; a
            // null channel or a cloud state other than 2 gives false.
            ChannelEntity channel = model.getChannel(Integer.parseInt(entry.getChannelId()) - 1000000);
            if (channel != null && channel.getCloudState() == 2) {
                isCloudChannel = true;
            }
        }
        return isCloudChannel;
    }

    public int[] getPlaybackTypes() {
        // Returns the field itself, so writes by the caller change this presenter's state.
        return playbackTypes;
    }

    public void togglePlayPause() {
        // A click that ClickThrottle judges rapid at 200L returns before any state is read.
        if (ClickThrottle.isRapidClick(200L)) {
            return;
        }
        int index = playWindowManager.getActiveIndex();
        if (hasCamera(index)) {
            boolean frame = false;
            if (playWindowManager.getExtra(index, "framePlay") != null) {
                frame = (boolean) playWindowManager.getExtra(index, "framePlay");
            }
            int status = playWindowManager.getStatus(index);
            // Stays 0 in the status-1 branch, which shows the window without setting a state.
            int playStatus = 0;
            // Frame play takes priority: it is left and reported as playing, and a stopped window
            // is also shown again.
            if (frame) {
                clearFramePlay(index);
                playStatus = PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal();
                if (status == PlayCameraHelper.PlayStatus.STATUS_STOPED.ordinal()) {
                    showWindow(index);
                    if (selectedWindow == index) {
                        playWindowManager.clearWindowSelection(index);
                    }
                }
            } else if (status == PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal() || status == PlayCameraHelper
                .PlayStatus.STATUS_REQUESTING.ordinal()) {
                playStatus = PlayCameraHelper.PlayStatus.STATUS_PAUSE.ordinal();
                // Recording is stopped before the pause.
                if (playWindowManager.isRecording(index)) {
                    stopRecord(index);
                }
                playWindowManager.pause(index);
            } else if (status == PlayCameraHelper.PlayStatus.STATUS_PAUSE.ordinal()) {
                playWindowManager.resume(index);
                playStatus = PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal();
            } else if (status == 1) {
                showWindow(index);
                if (selectedWindow == index) {
                    playWindowManager.clearWindowSelection(index);
                }
            } else {
                playStatus = PlayCameraHelper.PlayStatus.STATUS_STOPED.ordinal();
            }
            viewRef.get().updateProgress(index, playStatus);
        }
    }

    public void enterFramePlay() {
        int index = playWindowManager.getActiveIndex();
        // Frame play starts only with a camera, active polling and a window that is not stopped;
        // otherwise nothing changes.
        if (hasCamera(index) && isPolling() && playWindowManager.getStatus(index) != PlayCameraHelper.PlayStatus
            .STATUS_STOPED.ordinal()) {
            playWindowManager.prepareFramePlay(index);
            // The extra is set after the manager prepares, and the speed returns to 1.0 so
            // stepping starts from normal speed.
            playWindowManager.putExtra(index, "framePlay", true);
            playWindowManager.setPlaySpeed(index, 2, 1.0f);
            if (playWindowManager.getSpeedView(index) != null) {
                playWindowManager.getSpeedView(index).play();
            }
            viewRef.get().updateProgress(index, 2);
        }
    }

    public void resetAll() {
        releaseWindows();
        viewRef.get().hideToolbar();
    }


    /** The player state of the selected window. */
    @Override
    public PlayCameraHelper.PlayStatus getPlayState() {
        // Without a window manager, or when the int status falls outside the enum's ordinals (e.g.
        // -1), STATUS_STOPED is returned.
        if (playWindowManager == null) {
            return PlayCameraHelper.PlayStatus.STATUS_STOPED;
        }
        int status = playWindowManager.getStatus(playWindowManager.getActiveIndex());
        PlayCameraHelper.PlayStatus[] values = PlayCameraHelper.PlayStatus.values();
        return status >= 0 && status < values.length ? values[status] : PlayCameraHelper.PlayStatus.STATUS_STOPED;
    }

    /** The screen goes to the background: every playing window of the page pauses. */
    @Override
    public void pauseWork() {
        if (playWindowManager == null) {
            return;
        }
        int page = playWindowManager.getCurrentPage();
        int cells = playWindowManager.getPageCellNumber();
        // Covers the current page's positions only: page 1 with 4 cells checks positions 4 to 7,
        // each mapped to its window index. Windows that are still requesting are not paused.
        for (int position = page * cells; position < (page + 1) * cells; position++) {
            int index = playWindowManager.getWindowIndexByPosition(position);
            if (playWindowManager.getStatus(index) == PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal()) {
                playWindowManager.pause(index);
            }
        }
    }

    /** Puts a camera (file, record) into a window and plays it. */
    public void playInWindow(int windowIndex, com.mm.android.playmodule.playcamera.CameraWindowInfo windowInfo) {
        // Delegates entirely to the base class's setChannelInfo.
        setChannelInfo(windowIndex, windowInfo);
    }

    /** One frame forward: the first press enters frame play, later ones step a frame. */
    public void playNextFrame() {
        int index = playWindowManager.getActiveIndex();
        // If enterFramePlay's conditions fail, no frame mode is set and the next press tries to
        // enter again.
        if (!isFramePlaying(index)) {
            enterFramePlay();
        } else {
            playWindowManager.playNextFrame(index);
        }
    }

    /** Seeks a window (noIndex or 0: the selected one) to a position in seconds. */
    public void seekTo(int windowIndex, int seconds) {
        // A noIndex argument is swapped for the active window before the update.
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = playWindowManager.getActiveIndex();
        }
        // The seconds value is passed on as the window time.
        updateWindowTime(windowIndex, seconds);
    }

    /** Play speed of the selected window (1 = normal). */
    public float getSpeed() {
        // Reads the active window's speed from the window manager.
        return playWindowManager.getSpeed(playWindowManager.getActiveIndex());
    }

    /** The window's refresh button: it plays its record again. */
    public void refreshWindow(int windowIndex) {
        // Calls only showWindow for that index.
        showWindow(windowIndex);
    }
}
