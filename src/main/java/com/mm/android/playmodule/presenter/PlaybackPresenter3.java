/*
 * Drives record playback for a multi-window player. It reads launch arguments to schedule playback
 * of a channel over a time range, converts between player time and time-bar positions, and builds
 * per-window timelines from the record files kept in each window's "winCell" PlaybackInfo tag. It
 * also runs the record-cut flow: an authorization check pauses the selected window, saveTimeRange
 * and setEndTime mark a start and an end on the time bar, and downloadRecord passes that range to
 * the DownloadDataSource model. Asynchronous results come back as PresenterHandler messages, where
 * what selects the outcome and obj carries the value.
 */
package com.mm.android.playmodule.presenter;

import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.mvp.contract.TimeBarContract.TimeBarPresenter;
import com.mm.android.playmodule.mvp.contract.TimeBarContract.TimeBarView;
import com.mm.android.playmodule.control3.DownloadDataImpl;
import com.mm.android.playmodule.control3.DownloadDataSource;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.playback.PlaybackInfo;
import com.mm.android.playmodule.playback.PlaybackTimeline;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.android.provider.ProviderManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaybackPresenter3<T extends TimeBarPresenter, M extends DownloadDataSource>
        extends PlaybackPresenter<T, M> implements TimeBarView {

    /**
     * Set while ensureConnected waits for the device connection; cleared again by playWindow and
     * cancelRequest, and reported by isRequesting.
     */
    boolean requesting = false;

    /**
     * Time-bar cursor positions of the cut start and end; setEndTime compares the two so that the
     * end lies after the start.
     */
    private float startPosition;
    private float endPosition;
    /**
     * startDate is set by saveTimeRange, and setEndTime checks it for null before accepting an
     * end. endDate is only set when the marked range passes the length check.
     */
    private Date startDate;
    private Date endDate;
    /**
     * NET_TIME forms of the cut range, written by saveTimeRange and setEndTime and read by
     * downloadRecord as the download interval.
     */
    private NET_TIME startNetTime;
    private NET_TIME endNetTime;

    public PlaybackPresenter3(T t) {
        super(t);
        // Replaces the model with a DownloadDataImpl through an unchecked cast to M, so the
        // download and auth calls below run against that implementation.
        this.model = (M) new DownloadDataImpl();
    }

    /**
     * 把时间映射为相对第一段录像开始的偏移，落在两段录像之间时取后一段的开始
     */
    private long getOffsetInRecord(long startOffset, PlaybackInfo info) {
        // Returns -1 for "not in any record", both when there is no info or file list and when the
        // time lies past the last record's end.
        if (info == null) {
            return -1;
        }

        List<NET_RECORDFILE_INFO> infos = info.getRecordFiles();
        if (infos == null || infos.size() == 0) {
            return -1;
        }

        NET_RECORDFILE_INFO tempInfo = null;
        NET_RECORDFILE_INFO tempNextInfo = null;
        // Offsets are measured from the first record's start. Example with records at 100–200 s
        // and 300–400 s: input 50 returns 0, input 150 returns 50, input 250 falls in the gap and
        // returns 300 − 100 = 200, input 400 returns 300, and input 450 returns -1.
        long timeTotal = com.mm.logic.utility.TimeUtil.toSeconds(infos.get(0).starttime);
        if (startOffset < com.mm.logic.utility.TimeUtil.toSeconds(infos.get(0).starttime)) {
            return 0;
        } else if (startOffset <= com.mm.logic.utility.TimeUtil.toSeconds(infos.get(infos.size() - 1).endtime)) {
            for (int i = 0; i < infos.size(); i++) {
                tempInfo = infos.get(i);
                // A time inside record i is checked first. Only when it is not inside does the gap
                // between record i and record i+1 get tested, so an end time shared by both
                // records counts as inside.
                if (startOffset >= com.mm.logic.utility.TimeUtil.toSeconds(tempInfo.starttime) && startOffset <= com.mm.logic.utility.TimeUtil.toSeconds(tempInfo.endtime)) {
                    return startOffset - timeTotal;
                } else if (i < infos.size() - 1) {
                    tempNextInfo = infos.get(i + 1);
                    if (startOffset > com.mm.logic.utility.TimeUtil.toSeconds(tempInfo.endtime) && startOffset < com.mm.logic.utility.TimeUtil.toSeconds(tempNextInfo.starttime)) {
                        return com.mm.logic.utility.TimeUtil.toSeconds(tempNextInfo.starttime) - timeTotal;
                    }
                }
            }
            // Reached only when the time is within the overall span but matches neither a record
            // nor a gap. That happens for example on an exact gap boundary that the strict
            // comparisons above exclude.
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Turns each record file into a ClipRect of whole seconds relative to refDate. For example,
     * with refDate at 00:00 a record from 01:00 to 01:30 becomes (3600, 5400). Returns null when
     * infos is null and an empty list when it is empty.
     */
    private ArrayList<ClipRect> buildTimeBarItems(List<NET_RECORDFILE_INFO> infos, Date refDate) {
        ArrayList<ClipRect> buffer = null;
        if (infos != null) {
            long offsetStart;
            long offsetEnd;
            buffer = new ArrayList<>();
            for (NET_RECORDFILE_INFO netRecord : infos) {
                offsetStart = (com.mm.logic.utility.TimeUtil.toDate(netRecord.starttime).getTime() - refDate.getTime()) / 1000;
                offsetEnd = (com.mm.logic.utility.TimeUtil.toDate(netRecord.endtime).getTime() - refDate.getTime()) / 1000;
                buffer.add(new ClipRect(offsetStart, offsetEnd));
            }
        }
        return buffer;
    }


    private void processArguments(final Bundle arguments) {
        // Without "startTime" in the bundle, the range is built from the year/month/day keys plus
        // the start and end hour/minute/second keys. For example, startHour 8 and endHour 9 with
        // zero minutes give a one-hour range on that day.
        boolean isPushEvent = arguments.getBoolean("isPushEvent", false);
        final int channelId = arguments.getInt("channelId", -1);
        final Date startTime = (Date) arguments.getSerializable("startTime");
        final Date endTime = (Date) arguments.getSerializable("endTime");
        final int playbackType = arguments.getInt("playbackType");

        NET_TIME tempStart = null;
        NET_TIME tempEnd = null;
        if (startTime == null) {
            int currentTimeYear = arguments.getInt("year", 0);
            int currentTimeMonth = arguments.getInt("month", 0);
            int currentTimeDay = arguments.getInt("day", 0);
            int startHour = arguments.getInt("startHour", 0);
            int startMin = arguments.getInt("startMinute", 0);
            int startSec = arguments.getInt("startSecond", 0);
            int endHour = arguments.getInt("endHour", 0);
            int endMinute = arguments.getInt("endMinute", 0);
            int endSec = arguments.getInt("endSecond", 0);
            tempStart = com.mm.logic.utility.TimeUtil.toNetTime(currentTimeYear, currentTimeMonth, currentTimeDay, startHour, startMin, startSec);
            tempEnd = com.mm.logic.utility.TimeUtil.toNetTime(currentTimeYear, currentTimeMonth, currentTimeDay, endHour, endMinute, endSec);
        }

        final Date start = startTime == null ? com.mm.logic.utility.TimeUtil.toDate(tempStart) : startTime;
        final Date end = startTime == null ? com.mm.logic.utility.TimeUtil.toDate(tempEnd) : endTime;

        // Chooses one of three launch paths: a common push, an alarm-box push (which uses
        // postPlayback instead of startPlaybackWithTime), or a plain channel. With channelId -1
        // and neither push flag set, nothing is scheduled.
        if (isPushEvent) {
            setPushType(PlayCameraHelper.PushType.common_push);
            LogHelper.d("PlaybackFragment", "open push", null);
            // Window 0's playback type is set to -1, and downloadRecord later treats -1 as type 0.
            // Each path delays the start by lastTime.
            playbackTypes[0] = -1;
            channelIds[0] = channelId;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlaybackWithTime(0, channelId, start, end, playbackType, true);
                }
            }, lastTime);
        } else if (arguments.getBoolean("isAlarmBoxPushEvent", false)) {
            setPushType(PlayCameraHelper.PushType.alarmbox_push);
            playbackTypes[0] = -1;
            channelIds[0] = channelId;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postPlayback(0, start, end, channelId, playbackType, true);
                }
            }, lastTime);
        } else if (channelId != -1) {
            String pushType = arguments.getString("data_form_param");
            // The preview_nav push type is only recorded when the "data_form_param" string matches
            // its name, ignoring case; any other value leaves the push type as it was.
            if (PlayCameraHelper.PushType.preview_nav.name().equalsIgnoreCase(pushType)) {
                setPushType(PlayCameraHelper.PushType.preview_nav);
            }
            playbackTypes[0] = -1;
            channelIds[0] = channelId;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlaybackWithTime(0, channelId, start, end, playbackType, true);
                }
            }, lastTime);
        }
    }

    /**
     * 确保连接设备
     */
    public void ensureConnected() {
        // When already connected, the selected window is opened at once. Otherwise a progress
        // dialog is shown while the model waits for the connection status.
        if (ProviderManager.getInstance().isConnected()) {
            playWindow(this.playWindowManager.getSelectedWindowIndex());
        } else {
            requesting = true;
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            PresenterHandler callback = new PresenterHandler() {
                @Override
                protected void onHandleMessage(Message msg) {
                    viewRef.get().hideProgress();
                    // A message with what 1 and a false obj means the wait ended without a
                    // connection and shows a timeout toast. In every case the progress dialog is
                    // hidden first.
                    if (msg.what == 1 && !((boolean) msg.obj)) {
                        viewRef.get().showErrorToast(R.string.common_msg_request_timeout, Toast.LENGTH_SHORT);
                    }
                }
            };
            model.waitForStatus(callback);
        }
    }

    /**
     * 是否正在请求
     */
    public boolean isRequesting() {
        return requesting;
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        requesting = false;
        // Also clears the model's wait flag, so the pending waitForStatus stops waiting, not only
        // the local flag.
        model.setWaitFlag(false);
    }

    /**
     * 清除窗口
     */
    public void clearWindow() {
        int windowIndex = this.playWindowManager.getSelectedWindowIndex();
        this.playWindowManager.clearWindow(windowIndex);
        viewRef.get().resetView();
    }

    /**
     * 录像剪切
     */
    public void cutRecord() {
        final int windowIndex = this.playWindowManager.getSelectedWindowIndex();
        // Only runs when the selected window holds a camera and is polling. The model's
        // backup-authorization check then decides whether the cut mode may start.
        if (hasCamera(windowIndex) && isPolling()) {
            PlayChannelInfo playChannelInfo = PlayCameraHelper.getChannelInfo(this.playWindowManager.getCameraId(windowIndex));
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            PresenterHandler authHandler = new PresenterHandler(this.viewRef) {
                @Override
                protected void onHandleMessage(Message msg) {
                    viewRef.get().hideProgress();
                    if (msg.what == 1) {
                        int authTypeValue = (int) msg.obj;
                        // An auth value of 7002 pauses the window, switches the extra function to
                        // recordcut and redraws the bar. 7001 shows a no-permission toast, and any
                        // other value or message shows a connect-failed toast.
                        if (authTypeValue == 7002) {
                            playWindowManager.pause(windowIndex);
                            setExtraFunction(PlayCameraHelper.ExtraFunction.recordcut);
                            viewRef.get().refreshBar();
                        } else if (authTypeValue == 7001) {
                            viewRef.get().showErrorToast(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                        } else {
                            viewRef.get().showErrorToast(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                        }
                    } else {
                        viewRef.get().showErrorToast(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                    }
                }
            };
            model.checkAuthBackup(playChannelInfo, authHandler);
        }
    }

    /**
     * 设置当前播放器的播放速度
     */
    public void setSpeed(float speed) {
        final int windowIndex = this.playWindowManager.getSelectedWindowIndex();
        if (hasCamera(windowIndex)) {
            PlaybackInfo speedInfo = (PlaybackInfo) playWindowManager.getWindowTag(windowIndex, "winCell");
            if (speedInfo != null) {
                // Only the window's PlaybackInfo records the speed here; windows without a
                // "winCell" tag are left unchanged.
                speedInfo.setSpeed(speed);
            }
        }
    }

    /**
     * 恢复播放器状态
     */
    @Override
    public void onRestore(final Bundle arguments) {
        // The base restore runs first, then the launch arguments schedule playback; a null bundle
        // restores state only.
        super.onRestore(arguments);
        if (arguments != null) {
            processArguments(arguments);
        }
    }


    /**
     * 设置开始时间
     */
    public void saveTimeRange() {
        // 小时间轴获取设置的值
        startPosition = viewRef.get().getCursorPosition();
        // The cursor position is turned into a date by the view, marked on the bar, and kept as
        // NET_TIME for downloadRecord.
        startDate = viewRef.get().positionToDate(startPosition);
        viewRef.get().setStartMark(startPosition);
        startNetTime = com.mm.logic.utility.TimeUtil.fromDate(startDate);
    }


    /**
     * 进度跳转
     */
    public void seekTo(long position) {
        final int windowIndex = this.playWindowManager.getSelectedWindowIndex();
        if (hasCamera(windowIndex)) {
            // The channel info result is not kept. The step that matters is fetching the window's
            // PlaybackInfo, whose record files drive the offset mapping.
            PlayCameraHelper.getChannelInfo(this.playWindowManager.getCameraId(windowIndex));
            PlaybackInfo info = (PlaybackInfo) this.playWindowManager.getWindowTag(windowIndex, "winCell");
            if (info != null) {
                // 将滚动条的位置映射到录像中的真实位置
                long OffsetInRec = getOffsetInRecord(position, info);
                // A time outside every record puts the bar back at the window's last stored
                // position through setZoomLevel instead of seeking.
                if (OffsetInRec == -1) {
                    // 不在录像范围中
                    viewRef.get().setZoomLevel(info.getPosition());
                } else {
                    // 刷新播放器
                    refreshPlayback(OffsetInRec);
                }
            }
        }
    }


    /**
     * 更新时间轴进度
     */
    public float updateProgress(long position) {
        // Converts a player time in seconds into seconds from the window's start date. For
        // example, with the start date at 1000 s and position 1600, the result is 600. The value
        // is also stored in PlaybackInfo, where buildTimeline reads it back.
        final int windowIndex = this.playWindowManager.getSelectedWindowIndex();
        PlayCameraHelper.getChannelInfo(this.playWindowManager.getCameraId(windowIndex));
        PlaybackInfo info = (PlaybackInfo) this.playWindowManager.getWindowTag(windowIndex, "winCell");
        if (info == null) {
            // -1 signals that the selected window has no PlaybackInfo tag.
            return -1;
        } else {
            // 把播放器的位置映射到时间轴的位置
            float timelineTime = position - info.getStartDate().getTime() / 1000;
            info.setPosition(timelineTime);
            return timelineTime;
        }
    }


    @Override
    protected void onWindowClosed(int windowIndex) {

    }

    public void setEndTime() {
        endPosition = viewRef.get().getCursorPosition();
        // Rejects the end when saveTimeRange has not run yet or when the cursor is not past the
        // start mark.
        if (startDate == null || endPosition <= startPosition) {
            viewRef.get().showErrorToast(R.string.pb_starttime_endtime, Toast.LENGTH_SHORT);
        } else {
            Date markedEnd = viewRef.get().positionToDate(endPosition);
            // The end mark is drawn before the length check, so a rejected range still shows the
            // mark, while endDate and endNetTime keep their previous values.
            viewRef.get().setEndMark(endPosition);
            // 剪切时长最多 1800 秒
            if ((markedEnd.getTime() - startDate.getTime()) / 1000 > 1800) {
                viewRef.get().showErrorToast(R.string.playback_cut_time_invalid, Toast.LENGTH_SHORT);
            } else {
                endDate = markedEnd;
                endNetTime = com.mm.logic.utility.TimeUtil.fromDate(endDate);
                viewRef.get().setLabels(com.mm.logic.utility.TimeUtil.format(startDate, "HH:mm:ss"), com.mm.logic.utility.TimeUtil.format(endDate, "HH:mm:ss"));
            }
        }
    }

    @Override
    public void stopWindow(int windowIndex) {
        super.stopWindow(windowIndex);
        updateWindow(windowIndex);
        // The finish listener is posted to the handler rather than called directly, so it runs
        // after this stop sequence, and only when a listener is registered.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlaybackCallbacks.finishListener != null) {
                    PlaybackCallbacks.finishListener.onFinish();
                }
            }
        });
        // Windows opened from a common or alarm-box push have their view mode reset to NONE when
        // they stop.
        if (getRecordType() == PlayCameraHelper.PushType.alarmbox_push || getRecordType() == PlayCameraHelper.PushType.common_push) {
            playWindowManager.setViewMode(PlayCameraHelper.ViewMode.NONE, windowIndex, null);
        }
        viewRef.get().onWindowStopped(windowIndex);
    }

    @Override
    public void releaseWindows() {
        super.releaseWindows();
        // The view's time cursor is moved to the active window after the base release, and the
        // player is then reset if one exists.
        viewRef.get().setTimeCursor(getActiveWindow());
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Returns null when the window has no camera or no "winCell" tag. Otherwise it combines the
     * clip rectangles with the info's start date, end date and last position.
     */
    public PlaybackTimeline buildTimeline(int windowIndex) {
        PlaybackTimeline timeline = null;
        if (hasCamera(windowIndex)) {
            PlaybackInfo info = (PlaybackInfo) playWindowManager.getWindowTag(windowIndex, "winCell");
            if (info != null) {
                ArrayList<ClipRect> items = buildTimeBarItems(info.getRecordFiles(), info.getStartDate());
                timeline = new PlaybackTimeline();
                timeline.setWindowIndex(windowIndex);
                timeline.setClips(items);
                timeline.setStartDate(info.getStartDate());
                timeline.setEndDate(info.getEndDate());
                timeline.setPosition(info.getPosition());
            }
        }
        return timeline;
    }

    /**
     * 打开视频
     */
    public void playWindow(int windowIndex) {
        requesting = false;
        // PlayConstants.noIndex stands for the selected window.
        windowIndex = windowIndex == PlayConstants.noIndex ? playWindowManager.getSelectedWindowIndex() : windowIndex;
        PlayChannelInfo playbackInfo = PlayCameraHelper.getChannelInfo(this.playWindowManager.getCameraId(windowIndex));
        // Cloud-channel windows are shown by channel and the others by record, both keyed by
        // device serial number and window index.
        if (takeSnapshot(windowIndex)) {
            viewRef.get().showChannelAt(playbackInfo.getDeviceSn(), playbackInfo.getWindowIndex());
        } else {
            viewRef.get().showRecordAt(playbackInfo.getDeviceSn(), playbackInfo.getWindowIndex());
        }
    }

    public void updateWindow(int windowIndex) {
        player.update(windowIndex);
    }

    /**
     * 下载录像
     */
    public void downloadRecord() {
        // paths[1] is prepared as the download location and deleted on failure, while paths[0] is
        // passed to the model as the target. The range comes from startNetTime and endNetTime, so
        // saveTimeRange and an accepted setEndTime are expected to have run first.
        final String[] paths = ProviderManager.getInstance().getDownloadPaths("", true);

        int windowIndex = this.playWindowManager.getSelectedWindowIndex();
        int result = this.playWindowManager.prepareDownload(windowIndex, paths[1], false);
        // A non-zero result from prepareDownload aborts before any request is sent, as does a
        // channel without device info.
        if (result != 0) {
            // 取文件下载位置失败
            viewRef.get().showErrorToast(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
            return;
        }
        PlayChannelInfo playChannelInfo = PlayCameraHelper.getChannelInfo(this.playWindowManager.getCameraId(windowIndex));
        if (PlayCameraHelper.getDeviceInfo(playChannelInfo) == null) {
            viewRef.get().showErrorToast(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
            return;
        }
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        PresenterHandler callback = new PresenterHandler(this.viewRef) {
            @Override
            protected void onHandleMessage(Message msg) {
                viewRef.get().hideProgress();
                if (msg.what == 1) {
                    int pos = (int) msg.obj;
                    // With what 1, a non-zero obj means the download started and a long-lived
                    // toast is shown. Zero means it failed: the file is deleted and the SDK's last
                    // error is shown. With what 2 the obj carries the error code itself.
                    if (pos != 0) {
                        viewRef.get().showErrorToast(R.string.pb_start_download_record, 20000);
                    } else {
                        //删除文件
                        PlayCameraHelper.deleteFile(paths[1]);
                        viewRef.get().showToast(ProviderManager.getInstance().getErrorMessage(context, INetSDK.GetLastError(), ""), Toast.LENGTH_SHORT);
                    }
                } else if (msg.what == 2 && msg.obj instanceof Integer) {
                    int lastError = (int) msg.obj;
                    viewRef.get().showToast(ProviderManager.getInstance().getErrorMessage(context, lastError, ""), Toast.LENGTH_SHORT);
                    //删除文件
                    PlayCameraHelper.deleteFile(paths[1]);
                }

            }
        };
        int pbType = playbackTypes[windowIndex];
        // -1 is the value processArguments puts in window 0's playback type; it is sent to the
        // model as type 0.
        if (playbackTypes[windowIndex] == -1) {
            pbType = 0;
        }
        model.downloadByTime(playChannelInfo, pbType, startNetTime, endNetTime, paths[0], callback);
    }


    /**
     * True when the window plays a cloud channel's records (shown by channel), false for a
     * device's own records.
     */
    private boolean takeSnapshot(int windowIndex) {
        return isCloudChannel(windowIndex);
    }

    // Calls of the record playback screen.

    public boolean isPlaying() {
        // False before the window manager exists, instead of asking it about polling.
        return playWindowManager != null && isPolling();
    }

    public int getCurrentWindowIndex() {
        return getActiveWindow();
    }

    /** During a record cut the selected window plays on from where it was paused. */
    public void onRecordCutPlaying() {
        int windowIndex = playWindowManager.getSelectedWindowIndex();
        // Resumes only from the paused status, so a window already playing or stopped is left
        // alone.
        if (playWindowManager.getPlayerStatus(windowIndex) == PlayCameraHelper.PlayStatus.STATUS_PAUSE.ordinal()) {
            playWindowManager.resume(windowIndex);
        }
    }

    /** Player time (seconds) as time-bar position of the selected window. */
    public float timeToProgress(long time) {
        return updateProgress(time);
    }

    /** The window's state (a PlayCameraHelper.WindowStatus ordinal). */
    public int getWindowStatus(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = playWindowManager.getSelectedWindowIndex();
        }
        return playWindowManager.getWindowStatus(windowIndex);
    }

    /** The record type of each window (colours of the time bar). */
    public int[] getWindowTypes() {
        return getPlaybackTypes();
    }

    /**
     * Builds a new timeline on each call, so it reflects the window's current record files and
     * position.
     */
    public PlaybackTimeline getTimeline(int windowIndex) {
        return buildTimeline(windowIndex);
    }
}
