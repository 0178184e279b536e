/*
 * Drives a grid of video play windows for live preview and playback: it puts cameras into windows
 * and starts, stops, records, snapshots and toggles sound and fisheye on them. Every operation
 * goes through the PlayWindowController built in initPlayWindow, which initWindows and bindWindow
 * reach, so that call must come first; only isAudioEnabled, loadData, destroy and getChannelInfo
 * check for a missing controller. Page-wide actions walk positions page*cellCount up to
 * (page+1)*cellCount and map each position to a window index. In preview mode, work that touches
 * windows is posted through the view's runOnUi; other modes call directly. Snapshot bursts run on
 * a java.util.Timer guarded by the presenter's monitor, and subclasses hear of record results,
 * closed windows and page changes through three abstract hooks.
 */
package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.control2.PlaybackPresenter;
import com.mm.android.playmodule.control2.VideoImageConfigPresenter;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.mvp.contract.PlayContract;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.playcamera.CameraWindowInfo;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.ExtraFunction;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.Orientation;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.PlaySource;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.PlayStatus;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.PushType;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.SourceType;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.SplitMode;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.Channel;
import com.mm.device.DeviceInfo2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasePlayPresenter<T extends PlayContract.PlayPresenter, M extends PlaybackDataSource> extends BasePresenter<T> implements PlayContract.PlayView {
    protected static long lastTime = 0L;
    /**
     * Created by initPlayWindow and null until then; most methods below use it without a null
     * check.
     */
    protected PlayWindowController playWindowManager;
    /**
     * These three controllers are built together in initPlayWindow, and each receives the view
     * reference, the model, the window controller, playStateManager and this presenter.
     */
    protected PlaybackPresenter liveController;
    protected WindowPresenter playbackController;
    protected VideoImageConfigPresenter downloadController;
    /**
     * Starts recordings for removeWindow and is handed to the three controllers above, so it must
     * be built before them.
     */
    protected PresenterSwitch playStateManager;
    /**
     * Passed to every controller; startSnapshot reads its getChannelCount to choose between a
     * still and a timed burst.
     */
    protected M model;
    /**
     * preview makes setChannelInfo, applyPlayData and showWindow post their window work through
     * runOnUi, and makes togglePlay stop instead of pause; cloud_playback turns off local
     * recording in removeWindow; file hides the bitrate in hideLoading.
     */
    protected PlaySource playMode = PlaySource.preview;
    /**
     * Its enum name is the tag passed to snapshot path creation and to startRecord.
     */
    protected PushType recordType = PushType.common;
    protected SourceType deviceType = SourceType.camera;
    /**
     * toggleFisheye is the only place that enters fisheye with the layout work; exitFisheye undoes
     * it and resets this to common.
     */
    protected ExtraFunction viewMode = ExtraFunction.common;
    /**
     * Holds the last value given to notifySnapshot: false after a still snapshot, true after a
     * recording's view is hidden; isRecording reports it.
     */
    protected boolean snapshotPending;
    /**
     * Window of the most recent snapshot burst, written by the SnapshotTask constructor.
     */
    protected int timerWindowIndex = 0;
    /**
     * True when the display was already in single-window mode as fisheye began, so exitFisheye
     * skips resumeWindow because toggleFisheye maximized nothing.
     */
    protected boolean singleWindow = false;
    /**
     * Set by setSplitMode from the layout read before the switch, so it reflects the previous
     * layout, not the requested one.
     */
    protected SplitMode splitMode = SplitMode.one;
    protected Orientation screenOrientation = Orientation.port;
    /**
     * Window whose sound this presenter opened, or -1 when none.
     */
    protected int selectedWindow = -1;
    protected Context context = ProviderFactory.getAppProvider().getAppContext();
    /**
     * Bound to the looper of the thread that creates the presenter; destroy removes every queued
     * callback and message on it.
     */
    protected Handler handler = new Handler();
    /**
     * Burst state: set by startSnapshotTimer and reset by cancelTimers and SnapshotTask, each
     * while holding this presenter's monitor; the flag also makes startSnapshot drop requests
     * while a burst runs.
     */
    private boolean snapshotTimerActive = false;
    private Timer timer;
    private TimerTask timerTask;

    public BasePlayPresenter(T view) {
        super(view);
    }

    /**
     * Stores the flag and passes the path to the view for the selected cell, which need not be the
     * window the path came from.
     */
    private void notifySnapshot(String path, boolean pending) {
        this.snapshotPending = pending;
        this.viewRef.get().setCellState(this.playWindowManager.getSelectedCellWindow(), path, this.snapshotPending);
    }

    /**
     * noIndex means the selected window. Only the first camera of the list goes into the window,
     * extend attributes are set only when a camera was added, and the window is played even if the
     * list is null or empty.
     */
    private void setupWindowCameras(int windowIndex, CameraWindowInfo windowInfo) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        List<Camera> cameras = windowInfo.getCameras();
        if (cameras != null && cameras.size() > 0) {
            this.playWindowManager.addCameraToWindow(windowIndex, cameras.get(0));
            if (windowInfo.getWindowInfos() != null) {
                this.playWindowManager.setExtendAttributes(windowInfo.getWindowInfos());
            }
        }

        this.playWindowManager.playSingleWindow(windowIndex);
    }

    /**
     * showDeviceList runs first and resets the current page (views, recordings, timers, fisheye,
     * all players), so the new cameras start on a cleared page.
     */
    private void setupCameras(CameraWindowInfo windowInfo) {
        this.showDeviceList();
        List<Camera> cameras = windowInfo.getCameras();
        if (cameras != null && cameras.size() > 0) {
            this.playWindowManager.addCameras(cameras);
            if (windowInfo.getWindowInfos() != null) {
                this.playWindowManager.setExtendAttributes(windowInfo.getWindowInfos());
            }
        }

        // One camera is played in the window at position 0; zero or several fall to refreshLayout,
        // which plays the whole current page.
        if (cameras != null && cameras.size() == 1) {
            int firstWindow = this.playWindowManager.getWindowIndexByPosition(0);
            this.playWindowManager.playSingleWindow(firstWindow);
        } else {
            this.refreshLayout();
        }

    }

    /**
     * Starts only when the window is playing and no task exists, so a call during a running burst
     * does nothing.
     */
    private synchronized void startSnapshotTimer(int snapshotMode, int windowIndex) {
        if (this.playWindowManager.isStreamPlayed(windowIndex) && this.timerTask == null) {
            this.snapshotTimerActive = true;
            this.timer = new Timer();
            this.timerTask = new SnapshotTask(snapshotMode, windowIndex);
            // The first run is immediate, then one every 1000 ms until the task ends itself or
            // cancelTimers stops it.
            this.timer.scheduleAtFixedRate(this.timerTask, 0L, 1000L);
        }

    }

    /**
     * A window that is not playing is left alone. "mounted" is the value of
     * Environment.MEDIA_MOUNTED, so without external storage only the no-sdcard toast appears.
     */
    private void takeSnapshot(int windowIndex) {
        if (this.playWindowManager.isStreamPlayed(windowIndex)) {
            if (Environment.getExternalStorageState().equals("mounted")) {
                String path = ProviderFactory.getMainProvider().createSnapshotPath(this.recordType.name());
                // Any non-zero result counts as failure and gets a toast; only zero reaches
                // notifySnapshot, with pending false.
                int result = this.playWindowManager.takeSnapshot(windowIndex, path, true);
                if (result != 0) {
                    this.viewRef.get().showErrorToast(PlayResource.PlayStrings.preview_snapshot_failed, 0);
                } else {
                    this.notifySnapshot(path, false);
                }
            } else {
                this.viewRef.get().showErrorToast(PlayResource.PlayStrings.common_msg_no_sdcard, 0);
            }
        }

    }

    /**
     * noIndex becomes the selected window. A window without a camera only gets a toast; in preview
     * the index is copied to the final target because the anonymous Runnable cannot capture the
     * reassigned parameter.
     */
    @Override
    public void showWindow(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        if (!this.hasCamera(windowIndex)) {
            this.viewRef.get().showErrorToast(PlayResource.PlayStrings.no_camera_play_tip, 0);
        } else if (this.playMode == PlaySource.preview) {
            final int target = windowIndex;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BasePlayPresenter.this.playWindowManager.playSingleWindow(target);
                }
            };
            this.viewRef.get().runOnUi(runnable);
        } else {
            this.playWindowManager.playSingleWindow(windowIndex);
        }
    }

    @Override
    public void setSplit(int page, int keptWindow) {
        // The split mode value serves as the cell count per page (setSplitMode passes 4, 9 or 16).
        // Example: page 1 with 4 cells covers positions 4 to 7.
        int cellCount = this.playWindowManager.getSplitMode();
        int pageEnd = (page + 1) * cellCount;

        for(int index = page * cellCount; index < pageEnd; ++index) {
            int winIndex = this.playWindowManager.getWindowIndexByPosition(index);
            // Every recording window of the page except keptWindow gets its record view hidden,
            // followed by the same 2001 status and notifySnapshot call that stopRecord makes.
            if (winIndex != keptWindow) {
                BaseCustomView customView = this.getWindowView(winIndex);
                if (customView != null && customView.isRecording()) {
                    customView.hideRecordView();
                    this.onRecordStatus(2001);
                    this.notifySnapshot((String)this.playWindowManager.getFlag(winIndex, "recordSnapshotPath"), true);
                }
            }
        }

    }

    @Override
    public void initPlayWindow(int windowCount, int cellCount, PlayWindow window) {
        // Each call builds a new controller and hands that instance to all four helpers below, so
        // they are rebuilt together and share one controller.
        this.playWindowManager = new PlayWindowController(this.viewRef.get().getContext2(), window);
        this.playWindowManager.initWindow(windowCount, cellCount);
        this.playStateManager = new PresenterSwitch<>(this.viewRef, this, this.playWindowManager, this.model);
        this.liveController = new PlaybackPresenter<>(this.viewRef, this.model, this.playWindowManager, this.playStateManager, this);
        this.playbackController = new WindowPresenter<>(this.viewRef, this.model, this.playWindowManager, this.playStateManager, this);
        this.downloadController = new VideoImageConfigPresenter<>(this.viewRef, this.model, this.playWindowManager, this.playStateManager, this);
    }

    /**
     * bindWindow and initWindows only forward here, so overriding initPlayWindow affects all three
     * entry points.
     */
    @Override
    public void bindWindow(int windowCount, int cellCount, PlayWindow window) {
        this.initPlayWindow(windowCount, cellCount, window);
    }

    public void initWindows(int windowCount, int cellCount, PlayWindow window) {
        this.bindWindow(windowCount, cellCount, window);
    }

    /**
     * Enters the given extra function (ptz, fisheye, ...); entering the current one again leaves
     * it for the common view.
     */
    public void switchExtraFunction(ExtraFunction function) {
        // Example: ptz then ptz gives common; ptz then fisheye gives fisheye directly, without the
        // maximize and tip that toggleFisheye adds.
        this.viewMode = this.viewMode == function ? ExtraFunction.common : function;
    }

    /**
     * PTZ gestures act on a window only in PTZ mode and while it holds a camera.
     */
    public boolean isPtzEnabled(int windowIndex) {
        // hasCamera maps noIndex to the selected window.
        return this.viewMode == ExtraFunction.ptz && this.hasCamera(windowIndex);
    }

    /**
     * Cloud (Easy4Ip) cameras zoom continuously until told to stop; direct cameras zoom one step.
     */
    public boolean isZoomContinuous(int windowIndex) {
        // hasCamera is tested first, so cameraParam is read only for a window whose channel info
        // converts to a play entry.
        return this.hasCamera(windowIndex) && PlayCameraHelper.isEasy4IpCamera(this.playWindowManager.getWindowChannelInfo(windowIndex).cameraParam, this.viewRef.get().getContext2());
    }

    /**
     * The status is read before the seek; a window whose player status code was 2 before seeking
     * is resumed after it, any other state is left as the seek leaves it.
     */
    public void updateWindowTime(int windowIndex, long time) {
        int status = this.playWindowManager.getPlayerStatus(windowIndex);
        this.playWindowManager.seekByTime(windowIndex, time);
        if (status == 2) {
            this.playWindowManager.resumePlay(windowIndex);
        }

    }

    /**
     * Both parameters are final so the preview Runnable can capture them; outside preview the
     * cameras are set on the caller's thread.
     */
    @Override
    public void setChannelInfo(final int windowIndex, final CameraWindowInfo windowInfo) {
        if (this.playMode == PlaySource.preview) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BasePlayPresenter.this.setupWindowCameras(windowIndex, windowInfo);
                }
            };
            this.viewRef.get().runOnUi(runnable);
        } else {
            this.setupWindowCameras(windowIndex, windowInfo);
        }

    }

    /**
     * Without a camera nothing happens. With showTip, a Paas camera only gets a toast. Otherwise,
     * if fisheye is not disabled for the channel and the stream plays: with showTip and fisheye
     * not active it enters fisheye; when fisheye is active, or whenever showTip is false, it
     * leaves fisheye.
     */
    public void toggleFisheye(int windowIndex, boolean showTip) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        if (this.hasCamera(windowIndex)) {
            if (PlayCameraHelper.isPaasCamera(this.playWindowManager.getWindowChannelInfo(windowIndex).cameraParam, this.viewRef.get().getContext2()) && showTip) {
                this.viewRef.get().showErrorToast(PlayResource.PlayStrings.livepreview_function_paas_not_support, 0);
            } else if (!PlayCameraHelper.isFisheyeDisabled(this.playWindowManager.getWindowChannelInfo(windowIndex)) && this.playWindowManager.isStreamPlayed(windowIndex)) {
                if (this.viewMode != ExtraFunction.fisheye && showTip) {
                    // A window whose controller reports fisheye unavailable gets the same toast as
                    // a Paas camera and mode stays unchanged.
                    if (!this.playWindowManager.isFishEyeEnabled(windowIndex)) {
                        this.viewRef.get().showErrorToast(PlayResource.PlayStrings.livepreview_function_paas_not_support, 0);
                    } else {
                        // With display mode other than 1 the window is maximized and singleWindow
                        // false records that exitFisheye must resume the layout; in mode 1
                        // singleWindow true makes exitFisheye skip that.
                        this.playWindowManager.setIdentity(windowIndex);
                        this.viewRef.get().showErrorToast(PlayResource.PlayStrings.fisheye_start, 20000);
                        if (this.playWindowManager.getDisplayMode() != 1) {
                            this.singleWindow = false;
                            this.playWindowManager.maximizeWindow(windowIndex);
                        } else {
                            this.singleWindow = true;
                        }

                        this.viewMode = ExtraFunction.fisheye;
                        // Paired with setTalking(false) in exitFisheye.
                        this.viewRef.get().setTalking(true);
                    }
                } else {
                    this.exitFisheye(windowIndex);
                    this.viewRef.get().showErrorToast(PlayResource.PlayStrings.fisheye_end, 20000);
                }
            }
        }

    }

    public void setRecordType(PushType recordType) {
        this.recordType = recordType;
    }

    public void setPlayMode(PlaySource playMode) {
        this.playMode = playMode;
    }

    @Override
    public void setDeviceGroup(Orientation channelGroup) {
        this.screenOrientation = channelGroup;
    }

    /**
     * splitMode and singleWindow come from the layout before the switch: going from one to four
     * leaves splitMode one and singleWindow true. one maximizes the selected window rather than
     * setting a count; any other value changes nothing.
     */
    public void setSplitMode(SplitMode mode) {
        this.splitMode = PlayCameraHelper.toSplitMode(this.playWindowManager.getSplitMode());
        this.singleWindow = this.splitMode == SplitMode.one;
        switch (mode) {
            case one:
                this.playWindowManager.maximizeWindow(this.playWindowManager.getSelectedWindowIndex());
                break;
            case four:
                this.playWindowManager.setSplitMode(4);
                break;
            case nine:
                this.playWindowManager.setSplitMode(9);
                break;
            case sixteen:
                this.playWindowManager.setSplitMode(16);
        }

    }

    public void setViewMode(ExtraFunction viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * windowInfo is final for the preview Runnable; setupCameras resets the page before adding the
     * cameras.
     */
    public void applyPlayData(final CameraWindowInfo windowInfo) {
        if (this.playMode == PlaySource.preview) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BasePlayPresenter.this.setupCameras(windowInfo);
                }
            };
            this.viewRef.get().runOnUi(runnable);
        } else {
            this.setupCameras(windowInfo);
        }

    }

    /**
     * Returns for a null channel or one without a camera. Direct live and playback cameras are
     * encrypted with psk only when psk is non-empty, otherwise encryption is off and psk is set to
     * an empty string; RTSP live, RTSP playback and cloud playback cameras are marked encrypted
     * with psk as given. Other camera types keep their settings but are still placed in the
     * window.
     */
    @Override
    public void onDeviceLogin(PlayChannelInfo playChannel, String psk, boolean play) {
        if (playChannel != null && playChannel.getChannelInfo().cameraParam != null) {
            int winIndex = playChannel.getChannelInfo().getWinIndex();
            Camera tempCamera = playChannel.getChannelInfo().cameraParam;
            if (tempCamera instanceof DirectRTCamera) {
                if (!TextUtils.isEmpty(psk)) {
                    ((DirectRTCamera)tempCamera).getCameraParam().setEncrypt(true);
                    ((DirectRTCamera)tempCamera).getCameraParam().setPsk(psk);
                } else {
                    ((DirectRTCamera)tempCamera).getCameraParam().setEncrypt(false);
                    ((DirectRTCamera)tempCamera).getCameraParam().setPsk("");
                }
            } else if (tempCamera instanceof DirectPBCamera) {
                if (!TextUtils.isEmpty(psk)) {
                    ((DirectPBCamera)tempCamera).getCameraParam().setEncrypt(true);
                    ((DirectPBCamera)tempCamera).getCameraParam().setPsk(psk);
                } else {
                    ((DirectPBCamera)tempCamera).getCameraParam().setEncrypt(false);
                    ((DirectPBCamera)tempCamera).getCameraParam().setPsk("");
                }
            } else if (tempCamera instanceof RTSPPBCamera || tempCamera instanceof RTSPRTCamera || tempCamera instanceof CloudPBCamera) {
                if (tempCamera instanceof RTSPRTCamera) {
                    ((RTSPRTCamera)tempCamera).getCameraParam().setEncrypt(true);
                    ((RTSPRTCamera)tempCamera).getCameraParam().setPsk(psk);
                } else if (tempCamera instanceof RTSPPBCamera) {
                    ((RTSPPBCamera)tempCamera).getCameraParam().setEncrypt(true);
                    ((RTSPPBCamera)tempCamera).getCameraParam().setPsk(psk);
                } else {
                    ((CloudPBCamera)tempCamera).getCameraParam().setEncrypt(true);
                    ((CloudPBCamera)tempCamera).getCameraParam().setPsk(psk);
                }
            }

            // Putting the camera back into its window makes the player use the changed parameters;
            // with play false the window is only staged.
            this.playWindowManager.addCameraToWindow(winIndex, tempCamera);
            this.playWindowManager.setExtendAttributes(playChannel.getWindowInfoMap());
            if (play) {
                this.playWindowManager.playSingleWindow(winIndex);
            }

        }
    }

    /**
     * Each window of the current page holding a direct live or playback camera whose device id
     * equals deviceId, ignoring case, gets a status text with code 1003.
     */
    @Override
    public void showMessage(String deviceId) {
        int currentPage = this.playWindowManager.getCurrentPage();
        int pageCellCount = this.playWindowManager.getPageCellNumber();
        int pageEnd = (currentPage + 1) * pageCellCount;

        for(int position = currentPage * pageCellCount; position < pageEnd; ++position) {
            int windowIndex = this.playWindowManager.getWindowIndexByPosition(position);
            PlayChannelInfo playChannel = PlayCameraHelper.toPlayEntry(this.playWindowManager.getWindowChannelInfo(windowIndex));
            if (playChannel != null && (playChannel.getChannelInfo().cameraParam instanceof DirectRTCamera || playChannel.getChannelInfo().cameraParam instanceof DirectPBCamera) && deviceId.equalsIgnoreCase(playChannel.getDeviceId())) {
                DeviceInfo2 deviceInfo = PlayCameraHelper.getDeviceInfo(playChannel);
                Channel channel = PlayCameraHelper.findChannel(playChannel);
                String msg;
                // With device and channel found, the text joins the disconnected string, the
                // device alias and the channel name with "-", and the device is removed from
                // DeviceLoginManager; without them the text says the channel does not exist and
                // the device stays.
                if (deviceInfo != null && channel != null) {
                    msg = this.viewRef.get().getContext2().getResources().getString(PlayResource.PlayStrings.dev_state_disconnected) + "-" + deviceInfo.getDeviceNameAlias() + "-" + channel.getName();
                    this.viewRef.get().setStreamName(windowIndex, 1003, msg);
                    // Integer.parseInt throws NumberFormatException when deviceId is not a decimal
                    // int.
                    DeviceLoginManager.getInstance().removeDevice(Integer.parseInt(deviceId));
                } else {
                    msg = this.viewRef.get().getContext2().getResources().getString(PlayResource.PlayStrings.push_chn_not_exist);
                    this.viewRef.get().setStreamName(windowIndex, 1003, msg);
                }
            }
        }

    }

    @Override
    public void setFullScreen(boolean freeze) {
        this.playWindowManager.setFreezeMode(freeze);
    }

    /**
     * Toggles recording of a playing window (noIndex: the selected one); a window that is not
     * playing is left alone. Starting stores the start time under startTime, which stopRecord
     * reads to ignore stops within the first second.
     */
    @Override
    public void removeWindow(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        if (this.playWindowManager.isStreamPlayed(windowIndex)) {
            if (!this.playWindowManager.isRecording(windowIndex)) {
                long startTime = System.currentTimeMillis();
                this.playWindowManager.addFlag(windowIndex, "startTime", startTime);
                PlayChannelInfo playChannel = PlayCameraHelper.toPlayEntry(this.playWindowManager.getWindowChannelInfo(windowIndex));
                // Recording is local in every mode except cloud_playback.
                boolean localRecord = this.playMode != PlaySource.cloud_playback;
                int recordResult = this.playStateManager.startRecord(windowIndex, playChannel, this.recordType.name(), localRecord);
                // 2002 and 2003 get the no-sdcard and sdcard-full toasts and no record view; every
                // result, these included, goes to onRecordStatus.
                if (recordResult == 2002) {
                    this.viewRef.get().showErrorToast(PlayResource.PlayStrings.common_msg_no_sdcard, 0);
                } else if (recordResult == 2003) {
                    this.viewRef.get().showErrorToast(PlayResource.PlayStrings.common_msg_sdcard_full, 0);
                }

                this.onRecordStatus(recordResult);
                if (recordResult != 2002 && recordResult != 2003 && this.getWindowView(windowIndex) != null) {
                    this.getWindowView(windowIndex).showRecordView();
                }
            } else {
                this.stopRecord(windowIndex);
            }

        }
    }

    public void setSingleWindow(boolean singleWindow) {
        this.singleWindow = singleWindow;
    }

    /**
     * Same test as isCameraPaasUnsupported, so a window without a camera counts as supported; the
     * toast appears only with showTip.
     */
    public boolean checkUnsupported(int windowIndex, boolean showTip) {
        boolean unSupport = this.isCameraPaasUnsupported(windowIndex);
        if (unSupport && showTip) {
            this.viewRef.get().showErrorToast(PlayResource.PlayStrings.livepreview_function_paas_not_support, 0);
        }

        return unSupport;
    }

    @Override
    public void clearWindows() {
        // Callbacks are cleared before the players are released, then the play manager itself.
        this.downloadController.clearCallBack();
        this.playWindowManager.releaseAll();
        this.playWindowManager.releasePlayManager();
    }

    /**
     * Receives removeWindow's start result, and 2001 whenever stopRecord, setSplit or
     * setRecordState hides a record view.
     */
    protected abstract void onRecordStatus(int status);

    /**
     * With an explicit index, sound owned by another window is closed and the call ends; sound of
     * the window that owns it is reopened if the controller shows it closed and the selected
     * window plays; otherwise nothing changes. noIndex acts on the selected window as a toggle.
     */
    @Override
    public void setActiveWindow(int windowIndex) {
        int target;
        if (windowIndex == PlayConstants.noIndex) {
            target = this.playWindowManager.getSelectedWindowIndex();
        } else {
            target = windowIndex;
        }

        if (this.selectedWindow != -1 && this.selectedWindow != target) {
            this.playWindowManager.closeAudio(this.selectedWindow);
            if (windowIndex != PlayConstants.noIndex) {
                return;
            }
        }

        // isPolling checks the selected window, not target; with no playing stream selectedWindow
        // falls back to -1.
        if (target == this.selectedWindow && !this.playWindowManager.isOpenAudio(target)) {
            if (this.isPolling()) {
                this.playWindowManager.openAudioWindow(target);
                this.selectedWindow = target;
            } else {
                this.selectedWindow = -1;
            }
        } else if (windowIndex == PlayConstants.noIndex) {
            // noIndex example: selectedWindow -1, selected window 2 silent and playing:
            // onPageChanged runs, then sound opens on 2 and selectedWindow becomes 2; calling
            // again closes it and resets to -1.
            if (this.playWindowManager.isOpenAudio(target)) {
                this.playWindowManager.closeAudio(target);
                this.selectedWindow = -1;
            } else {
                this.onPageChanged();
                if (this.isPolling()) {
                    this.playWindowManager.openAudioWindow(target);
                    this.selectedWindow = target;
                } else {
                    this.selectedWindow = -1;
                }
            }
        }

    }

    /**
     * Reports the flag from the last notifySnapshot; isCurrentRecording asks the controller
     * instead.
     */
    @Override
    public boolean isRecording() {
        return this.snapshotPending;
    }

    /**
     * For each window position of the given page, an active record view is hidden with the same
     * status and notification as stopRecord, then onWindowClosed runs; finally exitFisheye is
     * applied to the selected window, whichever page it is on.
     */
    @Override
    public void setRecordState(int page) {
        int pageCellCount = this.playWindowManager.getPageCellNumber();
        int pageEnd = (page + 1) * pageCellCount;

        int windowIndex;
        for(int position = page * pageCellCount; position < pageEnd; ++position) {
            windowIndex = this.playWindowManager.getWindowIndexByPosition(position);
            BaseCustomView customView = this.getWindowView(windowIndex);
            if (customView != null && customView.isRecording()) {
                customView.hideRecordView();
                this.onRecordStatus(2001);
                this.notifySnapshot((String)this.playWindowManager.getFlag(windowIndex, "recordSnapshotPath"), true);
            }

            this.onWindowClosed(windowIndex);
        }

        windowIndex = this.getActiveWindow();
        this.exitFisheye(windowIndex);
    }

    /**
     * Called by setRecordState once per window position of the page, whether or not the window
     * holds a camera.
     */
    protected abstract void onWindowClosed(int windowIndex);

    @Override
    public boolean isPolling() {
        // Compares the controller's status code with the ordinal of STATUS_PLAYING, so it relies
        // on PlayStatus's declaration order matching those codes.
        return this.playWindowManager.getPlayerStatus(this.playWindowManager.getSelectedWindowIndex()) == PlayStatus.STATUS_PLAYING.ordinal();
    }

    @Override
    public BaseCustomView getWindowView(int windowIndex) {
        return this.playWindowManager.getCustomView(windowIndex);
    }

    @Override
    public void refreshLayout() {
        // The page is played first; the help overlay is then hidden on each window of it that has
        // a custom view, which hideLoading creates.
        this.playWindowManager.playCurrentPage();
        int currentPage = this.playWindowManager.getCurrentPage();
        int pageCellCount = this.playWindowManager.getPageCellNumber();
        int pageEnd = (currentPage + 1) * pageCellCount;

        for(int position = currentPage * pageCellCount; position < pageEnd; ++position) {
            int windowIndex = this.playWindowManager.getWindowIndexByPosition(position);
            if (this.getWindowView(windowIndex) != null) {
                this.getWindowView(windowIndex).setHelpVisible(false);
            }
        }

    }

    @Override
    public PlayChannelInfo getDevice(int windowIndex) {
        return PlayCameraHelper.toPlayEntry(this.playWindowManager.getWindowChannelInfo(windowIndex));
    }

    /**
     * Resets the current page: for each window the view is reset, its recording stopped (subject
     * to stopRecord's first-second rule) and fisheye left; cancelTimers runs on every pass and
     * ends any burst, and stopAll stops every player at the end.
     */
    @Override
    public void showDeviceList() {
        int currentPage = this.playWindowManager.getCurrentPage();
        int pageCellCount = this.playWindowManager.getPageCellNumber();
        int pageEnd = (currentPage + 1) * pageCellCount;

        for(int position = currentPage * pageCellCount; position < pageEnd; ++position) {
            int windowIndex = this.playWindowManager.getWindowIndexByPosition(position);
            if (this.getWindowView(windowIndex) != null) {
                this.getWindowView(windowIndex).resetView();
            }

            this.stopRecord(windowIndex);
            this.cancelTimers();
            this.exitFisheye(windowIndex);
        }

        this.playWindowManager.stopAll();
    }

    @Override
    public int getSplitMode() {
        return this.playWindowManager.getSplitMode();
    }

    @Override
    public PlayCameraHelper.Orientation getChannelGroup() {
        return this.screenOrientation;
    }

    @Override
    public void hideLoading() {
        // Gives each window of the current page a custom view, creating a BaseCustomView when
        // missing; help is shown for every split mode except nine and sixteen, and file playback
        // hides the bitrate.
        int currentPage = this.playWindowManager.getCurrentPage();
        int pageCellCount = this.playWindowManager.getPageCellNumber();
        int pageEnd = (currentPage + 1) * pageCellCount;

        for(int position = currentPage * pageCellCount; position < pageEnd; ++position) {
            int windowIndex = this.playWindowManager.getWindowIndexByPosition(position);
            BaseCustomView customView = this.playWindowManager.getCustomView(windowIndex);
            if (customView == null) {
                customView = new BaseCustomView(this.viewRef.get().getContext2());
                this.playWindowManager.setCustomView(windowIndex, customView, new int[]{0});
            }

            SplitMode splitMode = PlayCameraHelper.toSplitMode(this.playWindowManager.getSplitMode());
            if (splitMode != SplitMode.nine && splitMode != SplitMode.sixteen) {
                customView.setNeedShowHelp(true);
            } else {
                customView.setNeedShowHelp(false);
            }

            if (this.playMode == PlaySource.file) {
                customView.setBitrateVisible(false);
            }
        }

    }

    /**
     * A window counts as holding a camera when its channel info converts to a play entry; noIndex
     * maps to the selected window. Most methods here check this before reading cameraParam.
     */
    public boolean hasCamera(int windowIndex) {
        int target = windowIndex == PlayConstants.noIndex ? this.playWindowManager.getSelectedWindowIndex() :
                windowIndex;
        return PlayCameraHelper.toPlayEntry(this.playWindowManager.getWindowChannelInfo(target)) != null;
    }

    @Override
    public int getActiveWindow() {
        return this.playWindowManager.getSelectedWindowIndex();
    }

    /**
     * Order: view reset, recording stopped (subject to the first-second rule), player stopped, any
     * snapshot burst cancelled whatever its window, fisheye left, then the view told that audio is
     * off.
     */
    public void closeWindow(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        if (this.getWindowView(windowIndex) != null) {
            this.getWindowView(windowIndex).resetView();
        }

        this.stopRecord(windowIndex);
        this.playWindowManager.stopSingle(windowIndex);
        this.cancelTimers();
        this.exitFisheye(windowIndex);
        this.viewRef.get().setAudioEnabled(false);
    }

    /**
     * Called by setActiveWindow(noIndex) just before it tries to open sound.
     */
    protected abstract void onPageChanged();

    public void startSnapshot(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        // While a burst runs the request is dropped. A getChannelCount above zero starts a timed
        // burst with that value as its mode; zero or less takes one still.
        if (!this.snapshotTimerActive) {
            int sec = this.model.getChannelCount();
            if (sec > 0) {
                this.startSnapshotTimer(sec, windowIndex);
            } else {
                this.takeSnapshot(windowIndex);
            }
        }

    }

    /**
     * Does nothing unless the controller reports the window as recording.
     */
    public void stopRecord(int windowIndex) {
        if (this.playWindowManager.isRecording(windowIndex)) {
            // Ignore stop requests within one second of the recording start
            if (this.playWindowManager.getFlag(windowIndex, "startTime") != null) {
                // removeWindow stores the time as a Long; a recording without the flag stops at
                // once. Example: started at 10000 ms, a stop at 10600 returns early, one at 11000
                // goes through.
                long startTime = (Long)this.playWindowManager.getFlag(windowIndex, "startTime");
                if (System.currentTimeMillis() - startTime < 1000L) {
                    return;
                }
            }

            this.playWindowManager.stopRecord(windowIndex);
            if (this.getWindowView(windowIndex) != null) {
                this.getWindowView(windowIndex).hideRecordView();
            }

            this.onRecordStatus(2001);
            // The path stored under recordSnapshotPath goes to the view with pending true.
            this.notifySnapshot((String)this.playWindowManager.getFlag(windowIndex, "recordSnapshotPath"), true);
        }

    }

    public PushType getRecordType() {
        return this.recordType;
    }

    public void stopAudio(int windowIndex) {
        // noIndex means the window whose sound this presenter opened, not the selected one; only
        // the channel's openAudio flag is cleared, and selectedWindow resets to -1 whether or not
        // an entry was found.
        int target = windowIndex == PlayConstants.noIndex ? this.selectedWindow : windowIndex;
        PlayChannelInfo playChannel = PlayCameraHelper.toPlayEntry(this.playWindowManager.getWindowChannelInfo(target));
        if (playChannel != null) {
            playChannel.getChannelInfo().setOpenAudio(false);
        }

        this.selectedWindow = -1;
    }

    public ExtraFunction getViewMode() {
        return this.viewMode;
    }

    public void exitFisheye(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        // Outside fisheye mode nothing happens, which lets closeWindow, showDeviceList and
        // setRecordState call it unconditionally; resumeWindow runs only when toggleFisheye
        // maximized the window.
        if (this.viewMode.equals(ExtraFunction.fisheye)) {
            this.playWindowManager.disableFishEye(windowIndex);
            this.viewRef.get().setTalking(false);
            this.viewMode = ExtraFunction.common;
            if (!this.singleWindow) {
                this.playWindowManager.resumeWindow(windowIndex);
            }
        }

    }

    /**
     * Holds the same monitor as startSnapshotTimer and SnapshotTask's cleanup. Clearing the flag
     * first makes a task that is already running end on its next tick; Timer.cancel also ends the
     * timer thread.
     */
    public synchronized void cancelTimers() {
        this.snapshotTimerActive = false;
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    /**
     * Unlike closeWindow, only the recording and the window are closed; timers, fisheye and the
     * view are left as they are.
     */
    public void stopWindow(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        this.stopRecord(windowIndex);
        this.playWindowManager.closeWindow(windowIndex);
    }

    public boolean isCurrentRecording() {
        return this.playWindowManager.isRecording(this.playWindowManager.getSelectedWindowIndex());
    }

    public boolean isCameraPaasUnsupported(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        // An empty window returns false, so callers treat it as supported.
        return !this.hasCamera(windowIndex) ? false : PlayCameraHelper.isPaasCamera(this.playWindowManager.getWindowChannelInfo(windowIndex).cameraParam, this.viewRef.get().getContext2());
    }

    public boolean isCurrentPaused() {
        return this.playWindowManager.isOpenAudio(this.playWindowManager.getSelectedWindowIndex());
    }

    public boolean isHighResolution(int windowIndex) {
        boolean flag = false;
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }

        if (this.hasCamera(windowIndex)) {
            // Integer.parseInt throws NumberFormatException for a non-numeric channel id. Example:
            // id 1000001 gives true, 1000000 gives false.
            int channel = Integer.parseInt(PlayCameraHelper.toPlayEntry(this.playWindowManager.getWindowChannelInfo(windowIndex)).getChannelId());
            if (channel > 1000000) {
                flag = true;
            }
        }

        return flag;
    }

    public int getPlayCount() {
        return this.playWindowManager.getPageCount();
    }

    public boolean isInCurrentPage(int windowIndex) {
        // Example: page 2 with 4 cells spans positions 8 to 11, so a window at position 11 is in
        // and one at 12 is not.
        int winPos = this.playWindowManager.getWinPosition(windowIndex);
        int currentPage = this.playWindowManager.getCurrentPage();
        int pageCellCount = this.playWindowManager.getPageCellNumber();
        return winPos >= currentPage * pageCellCount && winPos < (currentPage + 1) * pageCellCount;
    }

    public void releaseWindows() {
        // Only the current page's windows get clearState and stopSingle; releaseAll then runs once
        // for the controller.
        int currentPage = this.playWindowManager.getCurrentPage();
        int pageCellCount = this.playWindowManager.getPageCellNumber();
        int pageEnd = (currentPage + 1) * pageCellCount;

        for(int position = currentPage * pageCellCount; position < pageEnd; ++position) {
            int windowIndex = this.playWindowManager.getWindowIndexByPosition(position);
            if (this.getWindowView(windowIndex) != null) {
                this.getWindowView(windowIndex).clearState();
            }

            this.playWindowManager.stopSingle(windowIndex);
        }

        this.playWindowManager.releaseAll();
    }

    public void stopUnsupportedPlays() {
        // Only direct and RTSP live or playback cameras are checked; cloud and other cameras are
        // skipped. Such a window is stopped through stopWindow when its device or channel is no
        // longer found.
        List<PlayChannelInfo> playChannels = PlayCameraHelper.toPlayEntries(this.playWindowManager.getWindowChannelInfos());
        if (playChannels != null && playChannels.size() > 0) {
            for (PlayChannelInfo playChannel : playChannels) {
                if (!(playChannel.getChannelInfo().cameraParam instanceof DirectRTCamera) && !(playChannel.getChannelInfo().cameraParam instanceof RTSPRTCamera) && !(playChannel.getChannelInfo().cameraParam instanceof DirectPBCamera) && !(playChannel.getChannelInfo().cameraParam instanceof RTSPPBCamera)) {
                    continue;
                }

                DeviceInfo2 deviceInfo2 = PlayCameraHelper.getDeviceInfo(playChannel);
                Channel channel = PlayCameraHelper.findChannel(playChannel);
                if (deviceInfo2 != null && channel != null) {
                    continue;
                }

                this.stopWindow(playChannel.getChannelInfo().getWinIndex());
            }
        }
    }

    // Takes one snapshot per second: three in mode 1, five in mode 2.
    private class SnapshotTask extends TimerTask {
        /**
         * tickCount counts snapshots taken. Modes other than 1 and 2 leave tickLimit 0, so the
         * first run ends the burst without a snapshot.
         */
        int tickCount = 0;
        int tickLimit = 0;
        int windowIndex;

        public SnapshotTask(final int snapshotMode, final int windowIndex) {
            this.windowIndex = windowIndex;
            BasePlayPresenter.this.timerWindowIndex = windowIndex;
            switch (snapshotMode) {
                case 1:
                    this.tickLimit = 3;
                    break;
                case 2:
                    this.tickLimit = 5;
            }

        }

        @Override
        public void run() {
            // The burst ends when the limit is reached or cancelTimers cleared the flag. Example:
            // mode 2 shoots at 0, 1, 2, 3 and 4 s, and the sixth run at 5 s cleans up.
            if (BasePlayPresenter.this.snapshotTimerActive && this.tickCount < this.tickLimit) {
                BasePlayPresenter.this.takeSnapshot(this.windowIndex);
                ++this.tickCount;
            } else {
                this.tickCount = 0;
                this.tickLimit = 0;
                synchronized (BasePlayPresenter.this) {
                    // The identity check keeps a finishing task from cancelling a newer burst that
                    // startSnapshotTimer created after cancelTimers dropped this one.
                    if (BasePlayPresenter.this.timerTask == this) {
                if (BasePlayPresenter.this.timerTask != null) {
                    BasePlayPresenter.this.timerTask.cancel();
                    BasePlayPresenter.this.timerTask = null;
                }

                if (BasePlayPresenter.this.timer != null) {
                    BasePlayPresenter.this.timer.cancel();
                    BasePlayPresenter.this.timer = null;
                }

                BasePlayPresenter.this.snapshotTimerActive = false;
                    }
                }
            }

        }
    }

    /** Same as setRecordType: where the screen was opened from (push, alarm box, list...). */
    public void setPushType(PushType pushType) {
        setRecordType(pushType);
    }

    public PushType getPushType() {
        return recordType;
    }

    @Override
    public void onPlaybackParamsReady(int windowIndex, CameraWindowInfo windowInfo) {
        // Both callbacks go through setChannelInfo, so they get the same preview-thread handling.
        setChannelInfo(windowIndex, windowInfo);
    }

    @Override
    public void onCameraWindowInfo(int windowIndex, CameraWindowInfo windowInfo) {
        setChannelInfo(windowIndex, windowInfo);
    }

    /**
     * Sound of the selected window; false before the windows exist.
     */
    @Override
    public boolean isAudioEnabled() {
        if (this.playWindowManager == null) {
            return false;
        }
        return this.playWindowManager.isOpenAudio(this.playWindowManager.getSelectedWindowIndex());
    }

    /**
     * The windows of the current page that already hold cameras start playing. Screens that load
     * saved or pushed channels override this.
     */
    @Override
    public void loadData() {
        // getPlayCount is the controller's page count; with zero pages nothing is played.
        if (this.playWindowManager != null && this.getPlayCount() > 0) {
            this.refreshLayout();
        }
    }

    @Override
    public void setOrientation(Orientation orientation) {
        this.screenOrientation = orientation;
    }

    @Override
    public Orientation getOrientation() {
        return this.screenOrientation;
    }

    /**
     * Timers stop, every window of the page is stopped and the players are released; queued
     * posts are dropped.
     */
    @Override
    public void destroy() {
        // cancelTimers runs before the null check since it needs no controller.
        this.cancelTimers();
        if (this.playWindowManager != null) {
            this.releaseWindows();
        }
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public PlayChannelInfo getChannelInfo(int windowIndex) {
        if (this.playWindowManager == null) {
            return null;
        }
        return PlayCameraHelper.toPlayEntry(this.playWindowManager.getWindowChannelInfo(windowIndex));
    }

    /**
     * The password becomes the stream key (psk) of the window's camera; the camera is put back
     * into its window so the player uses it, and the window is played again when replay is set.
     */
    @Override
    public void setCloudPwd(PlayChannelInfo channelInfo, String cloudPwd, boolean replay) {
        // Unlike onDeviceLogin, the encrypt flag is not touched; only psk changes on the camera's
        // parameter object.
        if (channelInfo == null || channelInfo.getChannelInfo() == null || channelInfo.getChannelInfo().cameraParam == null) {
            return;
        }
        Camera camera = channelInfo.getChannelInfo().cameraParam;
        camera.getCameraParam().setPsk(cloudPwd);
        // The window index comes from channelInfo itself, whereas onDeviceLogin reads it from the
        // nested channel info.
        int windowIndex = channelInfo.getWindowIndex();
        this.playWindowManager.addCameraToWindow(windowIndex, camera);
        if (replay) {
            this.playWindowManager.playSingleWindow(windowIndex);
        }
    }

    /**
     * Play/pause of the selected window: a playing window pauses (a live one stops), a paused
     * one resumes, and a stopped window that holds a camera starts playing.
     */
    public void togglePlay() {
        int windowIndex = this.playWindowManager.getSelectedWindowIndex();
        if (!this.hasCamera(windowIndex)) {
            return;
        }
        // Uses getWindowStatus with WindowStatus ordinals, whereas isPolling and isPlayToEnd use
        // getPlayerStatus with PlayStatus ordinals.
        int status = this.playWindowManager.getWindowStatus(windowIndex);
        if (status == PlayCameraHelper.WindowStatus.STATUS_PLAYING.ordinal()) {
            // In preview a playing window is stopped rather than paused, so the next toggle
            // restarts it through playSingleWindow.
            if (this.playMode == PlaySource.preview) {
                this.playWindowManager.stopSingle(windowIndex);
            } else {
                this.playWindowManager.pause(windowIndex);
            }
        } else if (status == PlayCameraHelper.WindowStatus.STATUS_PAUSED.ordinal()) {
            this.playWindowManager.resumePlay(windowIndex);
        } else {
            this.playWindowManager.playSingleWindow(windowIndex);
        }
    }

    /** Sound on/off of a window (noIndex: the selected one), as setActiveWindow(noIndex). */
    public void toggleSound(int windowIndex) {
        this.setActiveWindow(windowIndex);
    }

    public boolean isSoundOn() {
        return this.isAudioEnabled();
    }

    /** Starts or stops recording a window (noIndex: the selected one). */
    public void startRecord(int windowIndex) {
        // Recording is toggled by removeWindow, so a second call within one second of starting is
        // ignored by stopRecord.
        this.removeWindow(windowIndex);
    }

    /** Takes a snapshot (or a burst) of a window (noIndex: the selected one). */
    public void capture(int windowIndex) {
        this.startSnapshot(windowIndex);
    }

    /** Same as setViewMode. */
    public void setExtraFunction(ExtraFunction function) {
        this.setViewMode(function);
    }

    public ExtraFunction getExtraFunction() {
        return this.viewMode;
    }

    /** Starts or stops recording a window (noIndex: the selected one). */
    public void toggleRecord(int windowIndex) {
        this.removeWindow(windowIndex);
    }

    /** Sound on/off of a window (noIndex: the selected one). */
    public void toggleAudio(int windowIndex) {
        this.setActiveWindow(windowIndex);
    }

    /** Snapshot of a window (noIndex: the selected one). */
    public void captureSnapshot(int windowIndex) {
        this.startSnapshot(windowIndex);
    }

    public Orientation getScreenOrientation() {
        return this.screenOrientation;
    }

    /** The screen layout: portrait or landscape. */
    public PlayCameraHelper.ScreenMode getScreenMode() {
        // Any orientation other than land maps to port.
        return this.screenOrientation == Orientation.land ? PlayCameraHelper.ScreenMode.land : PlayCameraHelper.ScreenMode.port;
    }

    /** Seeks a window to a time (seconds), as updateWindowTime. */
    public void seekWindow(int windowIndex, long time) {
        this.updateWindowTime(windowIndex, time);
    }

    /** Fisheye on (entered with its tip) or off for a window (noIndex: the selected one). */
    public void setFishEye(int windowIndex, boolean on) {
        if (on) {
            // on goes through toggleFisheye with the tip, so when fisheye is already active it is
            // turned off instead.
            this.toggleFisheye(windowIndex, true);
        } else {
            this.exitFisheye(windowIndex);
        }
    }

    /** Closes the selected window. */
    public void closePlayback() {
        // The selected index is passed explicitly; closeWindow would resolve noIndex to the same
        // window.
        this.closeWindow(this.playWindowManager.getSelectedWindowIndex());
    }

    /** True when the window (noIndex: the selected one) holds a camera that played to its end. */
    public boolean isPlayToEnd(int windowIndex) {
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = this.playWindowManager.getSelectedWindowIndex();
        }
        // STATUS_STOPED is compared by ordinal with the controller's player status code.
        return this.hasCamera(windowIndex)
                && this.playWindowManager.getPlayerStatus(windowIndex) == PlayStatus.STATUS_STOPED.ordinal();
    }
}
