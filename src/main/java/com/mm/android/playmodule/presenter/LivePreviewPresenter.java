/*
 * Base presenter for live preview. It sets preview play mode and, once windows exist (bindWindow
 * or initPlayWindow), creates four helpers for talk, stream type, PTZ and image adjustment. All
 * four share the model, the window manager and the play state manager, and most actions hand the
 * current window to one of them. Actions usually check that the window holds a camera, that play
 * is running (isPolling) and that the channel is not direct realtime online. Only then do they
 * post a control event, show a progress and query the model or start a task. Answers return
 * through PresenterHandler messages (what 1 is a result, 2 an error code), the StreamPanel
 * listener, and the rain brush and coaxial callbacks, which hide the progress and show a toast.
 * The methods near the end are aliases used by the preview control views.
 */
package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.d.event.ResultInfo;
import com.mm.android.playmodule.PlayResource.PlayStrings;
import com.mm.android.playmodule.control2.ImageAdjustPresenter;
import com.mm.android.playmodule.control2.PtzControlPresenter;
import com.mm.android.playmodule.control2.StreamTypePresenter;
import com.mm.android.playmodule.control2.TalkPresenter;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.mvp.contract.RecordContract;
import com.mm.android.playmodule.control3.RecordDataSource;
import com.mm.android.playmodule.playcamera.CameraWindowInfo;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.views.StreamPanel;
import com.mm.buss.coaxial.CoaxialControlTask;
import com.mm.buss.device.peripheral.RainBrushControlTask;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class LivePreviewPresenter<T extends RecordContract.RecordPresenter,
        M extends RecordDataSource> extends BasePlayPresenter<T, M>
        implements RecordContract.RecordView, CoaxialControlTask.ControlCallback, RainBrushControlTask.ResultCallback {
    /**
     * Stream helper: switchStream, openStream and getStreamType2 go through it.
     */
    protected StreamTypePresenter audioController;
    /**
     * PTZ helper: used for commands, moves, directions and the PTZ permission check.
     */
    protected PtzControlPresenter controlHelper;
    /**
     * Talk helper: holds the talking state and the talk channel id that reset, showMessage and
     * onPageChanged check.
     */
    protected TalkPresenter streamHelper;
    /**
     * Image adjust helper: loads and changes the window's video colour.
     */
    protected ImageAdjustPresenter snapshotController;

    public LivePreviewPresenter(T view) {
        super(view);
        setPlayMode(PlayCameraHelper.PlaySource.preview);
    }

    public void exitPtzMode() {
        int i = playWindowManager.getCurrentWindow();
        // Acts only in PTZ mode: it turns PTZ off for the window and returns to common mode. With
        // more than one window, the window state is also cleared.
        if (getViewMode() == PlayCameraHelper.ExtraFunction.ptz) {
            playWindowManager.setPtzEnabled(i, false);
            setViewMode(PlayCameraHelper.ExtraFunction.common);
            if (!singleWindow)
                playWindowManager.clearWindowState(i);
        }
    }

    public void takeSnapshot() {
        int i = playWindowManager.getCurrentWindow();
        // Skipped when the window has no camera, is unsupported, is not playing or is direct
        // realtime online. Otherwise the config view opens and the colour values load.
        if (hasCamera(i) && !checkUnsupported(i, true) &&
                isPolling() && !PlayCameraHelper.isDirectRealtimeOnline(playWindowManager.getWindowChannel(i))) {
            PlayCameraHelper.postControlEvent(PlayControlEvent.configOpenAction);
            snapshotController.loadVideoColor(i);
        }
    }

    public void startRecording() {
        int i = playWindowManager.getCurrentWindow();
        // Under the same guards, except the unsupported check, the default view is restored and
        // the play state manager is asked to stop the current window. The wait progress stays
        // until a later result hides it.
        if (hasCamera(i) && isPolling() && !PlayCameraHelper.isDirectRealtimeOnline(playWindowManager.getWindowChannel(i))) {
            PlayCameraHelper.postControlEvent(PlayControlEvent.restoreDefaultViewAction);
            viewRef.get().showProgress(PlayStrings.common_msg_wait, false);
            playStateManager.requestStop(i);
        }
    }

    public void openRainBrush() {
        int i = playWindowManager.getCurrentWindow();
        if (hasCamera(i) && !checkUnsupported(i, true) && isPolling() && !PlayCameraHelper.isDirectRealtimeOnline(playWindowManager.getWindowChannel(i))) {
            PlayCameraHelper.postControlEvent(PlayControlEvent.restoreDefaultViewAction);
            viewRef.get().showProgress(PlayStrings.common_msg_wait, false);
            PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(playWindowManager.getWindowChannel(i));
            // The handler hides the progress first, whatever message arrives. Message 1 carries a
            // Boolean, and message 2 shows an error text only when obj is an Integer.
            PresenterHandler handler = new PresenterHandler(viewRef) {

                @Override
                protected void onHandleMessage(Message message) {
                    viewRef.get().hideProgress();
                    if (message.what == 1) {
                        boolean exits = (boolean) message.obj;
                        if (exits) {//设备支持雨刷功能
                            PlayCameraHelper.postControlEvent(PlayControlEvent.rainbrushOpenAction);
                        } else {//设备不支持雨刷功能
                            viewRef.get().showErrorToast(PlayStrings.rain_brush_unsupport, 0);
                        }
                    } else if (message.what == 2) {
                        if (message.obj instanceof Integer) {
                            int errorCode = (int) message.obj;
                            viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(viewRef.get().getContext2(), errorCode, ""), 0);
                        }
                    }
                }

            };
            ((RecordDataSource) model).checkRainBrush(playChannelInfo, handler);
        }
    }

    public void checkShareSupport() {
        int i = playWindowManager.getCurrentWindow();
        if (hasCamera(i) && isPolling() && !PlayCameraHelper.isDirectRealtimeOnline(playWindowManager.getWindowChannel(i))) {
            PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(playWindowManager.getWindowChannel(i));
            // A shared channel only shows the warning, and the config query below is not run.
            if (PlayCameraHelper.isShared(playChannelInfo, context)) {
                viewRef.get().showErrorToast(PlayStrings.livepreview_function_share_not_support_pir, 0);
                return;
            }
            viewRef.get().showProgress(PlayStrings.common_msg_get_cfg, false);
            // The value from checkUnsupported is handed to the query, which answers with 6001 or
            // 6002. Any other result only hides the progress.
            boolean isPaas = checkUnsupported(i, false);
            PresenterHandler handler = new PresenterHandler(viewRef) {

                @Override
                protected void onHandleMessage(Message message) {
                    viewRef.get().hideProgress();
                    if (message.what == 1) {
                        int ret = (int) message.obj;
                        if (ret == 6001) {//设备支持人形检测功能
                            PlayCameraHelper.postControlEvent(PlayControlEvent.pirOpenAction);
                        } else if (ret == 6002) {//设备不支持人形检测功能
                            viewRef.get().showErrorToast(PlayStrings.livepreview_function_paas_not_support, 0);
                        }
                    } else if (message.what == 2) {
                        if (message.obj instanceof Integer) {
                            int errorCode = (int) message.obj;
                            // The error text comes from the main provider, using this presenter's
                            // context.
                            viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(context, errorCode, ""), 0);

                        }
                    }
                }

            };
            ((RecordDataSource) model).queryShareState(playChannelInfo, isPaas, handler);
        }
    }

    @Override
    public StreamPanel createWindowView(Context context, DeviceInfo2 deviceInfo, int windowIndex, int type, View logoView) {
        // The wait progress is shown only when the compatible provider says so. onGetConfig hides
        // it again.
        if (ProviderFactory.getCompatibleProvider().isCompatible())
            viewRef.get().showProgress(PlayStrings.common_msg_wait, false);

        StreamPanel panel = new StreamPanel(context, deviceInfo, windowIndex, type, logoView);
        panel.setListener(new StreamPanel.StreamPanelListener() {
            @Override
            public void onSaveConfig(int what) {
                // Save result: 0 is success, -2147483623 gives the no-permission message, and any
                // other value a failure. Only success leaves search mode.
                if (what == 0) {
                    viewRef.get().setSearchMode(false);
                    viewRef.get().showErrorToast(PlayStrings.common_msg_save_cfg_success, 20000);
                } else if (what == -2147483623) {
                    viewRef.get().showErrorToast(PlayStrings.common_msg_no_permission, 0);
                } else {
                    viewRef.get().showErrorToast(PlayStrings.common_msg_save_cfg_failed, 0);
                }
            }

            @Override
            public void onGetConfig(int errorCode) {
                viewRef.get().hideProgress();
                // Search mode is turned on only when the config loads with 0. Both error cases
                // turn it off.
                if (errorCode == 0) {
                    viewRef.get().setSearchMode(true);
                } else if (errorCode == -2147483623) {
                    viewRef.get().showErrorToast(PlayStrings.common_msg_no_permission, 0);
                    viewRef.get().setSearchMode(false);
                } else {
                    viewRef.get().showErrorToast(PlayStrings.common_msg_get_cfg_failed, 0);
                    viewRef.get().setSearchMode(false);
                }
            }
        });
        panel.show();

        return panel;
    }

    @Override
    public void reset() {
        // Stops an ongoing talk. stopWindow, releaseWindows and onPageChanged all rely on this.
        if (streamHelper.isTalking())
            streamHelper.stopTalk();
    }

    public void sendCommand(int action, byte period, byte cam) {
        int i = playWindowManager.getCurrentWindow();
        // PTZ commands are sent only while the window is playing. Otherwise they are dropped
        // without a message.
        if (isPolling())
            controlHelper.sendCommand(i, action, period, cam);
    }

    @Override
    public void bindWindow(int i, int windowCount, PlayWindow playWindow) {
        super.bindWindow(i, windowCount, playWindow);
        // The helpers are built after super.bindWindow, so they get the window and state managers
        // it has just set up. Each call replaces all four helpers.
        streamHelper = new TalkPresenter<>(viewRef, model, playWindowManager, playStateManager, this);
        audioController = new StreamTypePresenter<>(viewRef, model, playWindowManager, playStateManager, this);
        controlHelper = new PtzControlPresenter<>(viewRef, model, playWindowManager, playStateManager, this);
        snapshotController = new ImageAdjustPresenter(viewRef, model, playWindowManager, playStateManager, this);
    }

    /**
     * A device result for the record panel: windows waiting on that channel are updated as in
     * onEvent, and a non-empty text is shown to the user.
     */
    @Override
    public void showRecordInfo(ResultInfo info) {
        if (info == null) {
            return;
        }
        onEvent(info);
        // A message is shown only when it is non-empty and the view is still attached. Its code is
        // used as the toast's second argument.
        if (!TextUtils.isEmpty(info.getMessage()) && viewRef.get() != null) {
            viewRef.get().showToast(info.getMessage(), info.getCode());
        }
    }

    @Override
    public void onEvent(ResultInfo resultInfo) {
        // Only results with a non-empty message are handled. Each window that is not playing is
        // matched by channel id against the result code as text; for example, code 12 matches
        // channel "12".
        if (!resultInfo.getMessage().equals("")) {
            List<PlayChannelInfo> playChannelInfoList = PlayCameraHelper.toPlayEntries(playWindowManager.getChannelInfos());
            for (PlayChannelInfo windowInfo : playChannelInfoList) {
                int index = windowInfo.getChannelInfo().getWinIndex();
                if (playWindowManager.getWindowStatus(index) != PlayCameraHelper.WindowStatus.STATUS_PLAYING.ordinal()) {
                    boolean isSelected = true;
                    // isSelected is false for windows outside the current page.
                    if (!isInCurrentPage(index)) {
                        isSelected = false;
                    }
                    Camera camera = windowInfo.getChannelInfo().cameraParam;
                    if (windowInfo.getChannelId().equalsIgnoreCase(String.valueOf(resultInfo.getCode()))) {
                        // Only direct realtime cameras get the login result. The message
                        // "getcapsbutclosed" is passed on as an empty error.
                        if (camera instanceof DirectRTCamera) {
                            String errorMsg = "";
                            if ("getcapsbutclosed".equals(resultInfo.getMessage())) {
                                errorMsg = "";
                            } else if (!TextUtils.isEmpty(resultInfo.getMessage())) {
                                errorMsg = resultInfo.getMessage();
                            }
                            onDeviceLogin(windowInfo, errorMsg, isSelected);
                        }
                    }
                }
            }
        }
    }

    public void controlPtz(PtzControlPresenter.PtzDirection dir, int speed, boolean needMove) {
        int index = playWindowManager.getCurrentWindow();
        // No polling check is made here. The unsupported flag is passed on to the PTZ helper.
        boolean isPaas = checkUnsupported(index, false);
        controlHelper.controlPtz(index, dir, isPaas, speed, needMove);
    }

    public void moveDirection(PtzControlPresenter.PtzDirection direction, boolean needMove, boolean isStep) {
        int index = playWindowManager.getCurrentWindow();
        // Zoom and focus run even on windows that checkUnsupported flags. Other directions need a
        // supported window, and every direction needs the window to be playing.
        if (isPolling() && (direction == PtzControlPresenter.PtzDirection.zoomout
                || direction == PtzControlPresenter.PtzDirection.zoomin
                || direction == PtzControlPresenter.PtzDirection.focus_add
                || direction == PtzControlPresenter.PtzDirection.focus_dec ||
                !checkUnsupported(index, true))) {
            controlHelper.moveDirection(index, direction, needMove, isStep);
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
        // A message equal to the talk channel id stops the talk, but only while talking.
        if (message.equalsIgnoreCase(String.valueOf(streamHelper.getTalkChannelId())) && streamHelper.isTalking()) {
            streamHelper.stopTalk();
        }
    }

    /**
     * Set the channels to play.
     *
     * @param channelIds The ids of the channels to play.
     */
    @Override
    public void setChannelList(List<Integer> channelIds) {
        // The windows are built starting from split 0. A null result leaves the current windows
        // unchanged.
        CameraWindowInfo windowInfo = PlayCameraHelper.buildRealPlayParams(context, 0, playWindowManager, channelIds);
        if (null != windowInfo) {
            applyPlayData(windowInfo);
        }
    }

    /**
     * Called when a rain brush control request finishes.
     *
     * @param hasCommandInit selects the success code checked: 20000 if true, 0 otherwise.
     * @param statusCode     result code of the request.
     */
    @Override
    public void onIoControlResult(boolean hasCommandInit, int statusCode, int channelIndex, boolean rainBrushResult, int windowIndex, int rainBrushSector) {
        // The result is dropped once the view is gone or inactive, so no toast reaches a closed
        // screen.
        if (viewRef != null && viewRef.get() != null && viewRef.get().isActive()) {
            viewRef.get().hideProgress();
            if (hasCommandInit) {
                if (statusCode == 20000) {
                    viewRef.get().showErrorToast(PlayStrings.rain_brush_control_success, 20000);
                } else {
                    viewRef.get().showErrorToast(PlayStrings.device_function_control_failed, 0);
                }
            } else {
                if (statusCode == 0) {
                    viewRef.get().showErrorToast(PlayStrings.rain_brush_control_success, 20000);
                } else {
                    viewRef.get().showErrorToast(PlayStrings.device_function_control_failed, 0);
                }
            }

        }
    }

    @Override
    public List<Integer> getChannelIds(String searchSN) {
        // Each channel id is shifted by 1000000, the same offset CallPresenter treats as a device
        // id; for example, id 5 becomes 1000005. A serial with no channel list gives an empty
        // list.
        List<Integer> idList = new ArrayList<>();
        List<ChannelEntity> channelEntityList = ((RecordDataSource) model).getChannelsBySN(searchSN);
        if (null != channelEntityList) {
            for (ChannelEntity entity : channelEntityList) {
                idList.add(entity.getId() + 1000000);
            }
        }
        return idList;
    }

    public void closeOrShowWindow() {
        // A playing window is closed. A stopped one is shown again unless it is still requesting,
        // which avoids a second request.
        if (isPolling()) {
            closeWindow(PlayConstants.noIndex);
        } else {
            int i = playWindowManager.getCurrentWindow();
            if (playWindowManager.getWindowStatus(i) != PlayCameraHelper.WindowStatus.STATUS_REQUESTING.ordinal())
                showWindow(PlayConstants.noIndex);
        }
    }

    /**
     * Select video source.
     *
     * @param channelIndex specific channel index.
     * @param windowIndex  operate window index.
     */
    @Override
    public void setSelection(int windowIndex, int channelIndex) {
        // noIndex means the currently selected window.
        if (windowIndex == PlayConstants.noIndex) {
            windowIndex = playWindowManager.getCurrentWindow();
        }

        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(channelIndex);
        // Uses the target window's split so that only this window's channel is replaced.
        CameraWindowInfo windowInfo = PlayCameraHelper.buildRealPlayParams(context, playWindowManager.getWindowSplit(windowIndex),
                playWindowManager, channelIds);
        if (null != windowInfo)
            setChannelInfo(windowIndex, windowInfo);
    }

    @Override
    protected void onRecordStatus(int code) {
        // 2000 sets recording on. Every other code clears it, and only 2001 shows the stop success
        // message.
        if (code == 2000) {
            viewRef.get().setRecording(true);
            viewRef.get().showErrorToast(PlayStrings.record_start, 20000);
        } else {
            viewRef.get().setRecording(false);
            if (code == 2001) {
                viewRef.get().showErrorToast(PlayStrings.record_stop_success, 20000);
            }
        }
    }

    public void controlRainBrush(int rtype, int rainBrushSector) {
        int windowIndex = playWindowManager.getCurrentWindow();
        // Same guards as openRainBrush. The task reports back to this presenter through its
        // ResultCallback.
        if (hasCamera(windowIndex) && !checkUnsupported(windowIndex, true) && isPolling() && !PlayCameraHelper.isDirectRealtimeOnline(playWindowManager.getWindowChannel(windowIndex))) {
            viewRef.get().showProgress(PlayStrings.common_msg_wait, false);
            PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(playWindowManager.getWindowChannel(windowIndex));
            DeviceInfo2 deviceInfo2 = PlayCameraHelper.getDeviceInfo(playChannelInfo);
            new RainBrushControlTask(deviceInfo2, rtype, LivePreviewPresenter.this,
                    playChannelInfo.getWindowIndex(), rainBrushSector)
                    .execute();
        }
    }

    public void adjustColor(int color, boolean isPaas) {
        int windowIndex = playWindowManager.getCurrentWindow();
        // The colour change is sent only while the window is playing.
        if (isPolling())
            snapshotController.adjustColor(windowIndex, color, isPaas);
    }

    public void searchChannels(String sn) {
        ArrayList<Integer> channels = new ArrayList<>();
        // Collects every window's channel id as an integer, then hands the list and the serial to
        // the view. The list is empty when no window holds a channel.
        List<PlayChannelInfo> channelInfos = PlayCameraHelper.toPlayEntries(playWindowManager.getChannelInfos());
        if (channelInfos != null && channelInfos.size() > 0) {
            for (PlayChannelInfo info : channelInfos) {
                channels.add(Integer.parseInt(info.getChannelId()));
            }
        }
        viewRef.get().showChannelList(channels, sn);
    }

    @Override
    public void setPage(int page) {
        // The selection is cleared before the talk helper starts on the given page.
        playWindowManager.clearSelection();
        streamHelper.startTalk(page);
    }

    @Override
    public void onResult(int statusCode) {
        viewRef.get().hideProgress();
        // Status 0 shows success. Any other status shows the main provider's text for that code.
        if (statusCode == 0) {
            viewRef.get().showErrorToast(PlayStrings.rain_brush_control_success, 20000);
        } else {
            viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(viewRef.get().getContext2(), statusCode, ""), 0);
        }
    }

    public void controlCoaxial(int type, boolean needOpen) {
        int i = playWindowManager.getCurrentWindow();
        // No camera or polling check is made here. The task runs with an empty argument array and
        // reports through the ControlCallback methods.
        boolean isPaas = checkUnsupported(i, false);
        viewRef.get().showProgress(PlayStrings.common_msg_wait, false);
        PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(playWindowManager.getWindowChannel(i));
        DeviceInfo2 deviceInfo2 = PlayCameraHelper.getDeviceInfo(playChannelInfo);
        new CoaxialControlTask(deviceInfo2, isPaas, playChannelInfo.getWindowIndex(),
                type, needOpen, LivePreviewPresenter.this)
                .execute(new String[0]);
    }

    /** A direct device's selected window changes its stream type (the view's answer to openStream). */
    public void changeStreamType(int streamType) {
        // Always passes true as the unsupported flag, unlike selectRecord, which computes it.
        audioController.switchStream(true, streamType);
    }

    @Override
    public void selectRecord(int iType) {
        int i = playWindowManager.getCurrentWindow();
        if (hasCamera(i)) {
            boolean isPaas = checkUnsupported(i, false);
            audioController.switchStream(isPaas, iType);
        }
    }

    @Override
    protected void onPageChanged() {
        // Changing page ends any ongoing talk.
        if (streamHelper.isTalking())
            streamHelper.stopTalk();
    }

    public PlayCameraHelper.SplitMode getSplitModeByCount() {
        PlayCameraHelper.SplitMode mode;
        int split = playWindowManager.getWindowCount();
        // Only window counts 1, 4, 9 and 16 have their own mode. Any other count, for example 6,
        // falls back to four.
        switch (split) {
            case 1:
                mode = PlayCameraHelper.SplitMode.one;
                break;
            case 4:
                mode = PlayCameraHelper.SplitMode.four;
                break;
            case 9:
                mode = PlayCameraHelper.SplitMode.nine;
                break;
            case 16:
                mode = PlayCameraHelper.SplitMode.sixteen;
                break;
            default:
                mode = PlayCameraHelper.SplitMode.four;
        }
        return mode;
    }

    @Override
    public void stopWindow(int windowInex) {
        // The window stops first, then any talk is ended.
        super.stopWindow(windowInex);
        reset();
    }

    @Override
    public void releaseWindows() {
        super.releaseWindows();
        // After releasing the windows the talk is ended, and fisheye is left on the active window.
        reset();
        exitFisheye(getActiveWindow());
    }

    public void openStream(int streamType) {
        int index = playWindowManager.getCurrentWindow();
        if (hasCamera(index)) {
            boolean isPaas = checkUnsupported(index, false);
            // Nothing happens for a window without a camera.
            audioController.openStream(index, isPaas, streamType);
        }
    }

    public void startDownload(int downloadType) {
        int i = playWindowManager.getCurrentWindow();
        // The code is handed to the download helper as the request type, and only while the window
        // is playing.
        if (isPolling())
            downloadController.requestImageInfo(i, downloadType);
    }

    public void openPlaybackNav() {
        int windowIndex = playWindowManager.getCurrentWindow();
        // Windows without a camera and direct realtime online channels open no playback.
        if (!hasCamera(windowIndex))
            return;
        if (PlayCameraHelper.isDirectRealtimeOnline(playWindowManager.getWindowChannel(windowIndex)))
            return;
        PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(playWindowManager.getWindowChannel(windowIndex));
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", Integer.parseInt(playChannelInfo.getChannelId()));
        // Playback type -1 with a one-hour range: start is now minus 3,600,000 ms.
        bundle.putInt("playbackType", -1);
        // 时间选择一小时前到当前时间
        Date time = new Date();
        bundle.putSerializable("startTime", new Date(time.getTime() - 60 * 60 * 1000));
        bundle.putSerializable("endTime", time);
        bundle.putString("data_form_param", PlayCameraHelper.PushType.preview_nav.name());
        ProviderFactory.getMainProvider().openPlayback(bundle);
    }

    public void setNetAdapt(int position) {
        int windowIndex = playWindowManager.getCurrentWindow();
        viewRef.get().showProgress(PlayStrings.preview_netadapt_setting, false);
        // The answer must carry a Long in obj. 0 means success and any other value means failure.
        PresenterHandler handler = new PresenterHandler(viewRef) {

            @Override
            protected void onHandleMessage(Message message) {
                viewRef.get().hideProgress();
                long errorMsg = (Long) message.obj;
                if (errorMsg == 0) {
                    viewRef.get().showErrorToast(PlayStrings.preview_netadapt_setting_succeed, 20000);

                } else {
                    viewRef.get().showErrorToast(PlayStrings.preview_netadapt_setting_failed, 0);
                }
            }

        };
        ((RecordDataSource) model).setNetAdaptMode(windowIndex, playWindowManager, position, handler);
    }

    public void startTalkChannel() {
        playWindowManager.clearSelection();
        // Talk on a channel (type talk, flag false), unlike CallPresenter, which talks to the
        // device as a call.
        streamHelper.startTalkOnChannel(PlayCameraHelper.TalkTarget.channel, PlayCameraHelper.TalkType.talk, false);
    }

    public int getStreamType() {
        int index = playWindowManager.getCurrentWindow();
        int type;
        // Without a camera, STREAM_HIGH is reported.
        if (!hasCamera(index))
            type = StreamTypePresenter.STREAM_HIGH;
        else {
            boolean isPaas = checkUnsupported(index, false);
            type = audioController.getStreamType2(index, isPaas);
        }
        return type;
    }

    public int getTalkChannel() {
        return streamHelper.getTalkChannelId();
    }

    public void toggleTalk() {
        int windowIndex = playWindowManager.getCurrentWindow();
        if (hasCamera(windowIndex)) {
            boolean isPaas = checkUnsupported(windowIndex, false);
            Camera camera = playWindowManager.getWindowChannel(windowIndex).cameraParam;
            // When checkUnsupported is true and the camera lacks the PTZ ability, only the
            // unsupported message is shown.
            if (isPaas && !PlayCameraHelper.checkAbility(viewRef.get().getContext2(), camera, DeviceEntity.Ability.PTZ.name())) {
                viewRef.get().showErrorToast(PlayStrings.livepreview_function_paas_not_support, 0);
                return;
            }
            PlayCameraHelper.ExtraFunction viewMode = getViewMode();
            // In PTZ mode the control bar is hidden. Otherwise the PTZ helper checks permission
            // before PTZ can start.
            if (viewMode == PlayCameraHelper.ExtraFunction.ptz) {
                viewRef.get().hideControlBar();
            } else {
                controlHelper.checkPtzPermission(windowIndex, isPaas, camera);
            }
        }
    }

    /** Switches the selected window to the given stream (main/extra), as openStream. */
    public void setStreamType(int streamType) {
        openStream(streamType);
    }

    /** The encode settings panel of a device channel (same as createWindowView). */
    public StreamPanel createStreamPanel(Context context, DeviceInfo2 deviceInfo, int channel, int streamType, View anchor) {
        return createWindowView(context, deviceInfo, channel, streamType, anchor);
    }

    /**
     * The stream of the selected window can be switched while it holds a camera and is not
     * recording.
     */
    public boolean canSwitchStream() {
        int index = playWindowManager.getCurrentWindow();
        return hasCamera(index) && !playWindowManager.isRecording(index);
    }

    /** PTZ from the control pad: same as moveDirection(direction, needMove, isStep). */
    public void controlPtz(PtzControlPresenter.PtzDirection direction, boolean needMove, boolean isStep) {
        moveDirection(direction, needMove, isStep);
    }

    // Names the preview control views use for the actions above.

    public void sendPtzCommand(int action, byte period, byte cam) {
        // Same path as sendCommand: dropped unless the window is playing.
        sendCommand(action, period, cam);
    }

    public void sendPtzMove(PtzControlPresenter.PtzDirection direction, int speed, boolean needMove) {
        // Goes to the four-argument controlPtz with a speed, not to moveDirection.
        controlPtz(direction, speed, needMove);
    }

    /** Colour reset (type 8) or step of the selected window's video colour. */
    public void resetImageParam(int type, boolean isPaas) {
        adjustColor(type, isPaas);
    }

    /** Mirror (9), flip (10), rotate (12, 13) or 180 degrees (14) of the selected window's image. */
    public void setPictureFlip(int code) {
        // Passes the code to startDownload, so it is sent only while the window is playing.
        startDownload(code);
    }

    public void rotateVideo(int code) {
        // Same path as setPictureFlip.
        startDownload(code);
    }

    public void setAdaptiveMode(int position) {
        // Shows the adapt progress and waits for the model's Long answer.
        setNetAdapt(position);
    }

    public void controlRainbrush(int type, int sector) {
        // Same guards as controlRainBrush.
        controlRainBrush(type, sector);
    }

    /** Coaxial light/siren (type) on or off. */
    public void toggleAuxiliary(int type, boolean open) {
        controlCoaxial(type, open);
    }

    public void switchStream(int streamType) {
        // Same as openStream, so a window without a camera is ignored.
        openStream(streamType);
    }

    /** The encode panel opened by openStreamEdit, while it is open. */
    protected StreamPanel streamEditPanel;

    /**
     * Loads the encode settings of the selected window's channel for the given stream; the panel
     * reports back through the listener createWindowView sets.
     */
    public void openStreamEdit(int streamType) {
        int index = playWindowManager.getCurrentWindow();
        if (!hasCamera(index)) {
            return;
        }
        PlayChannelInfo info = PlayCameraHelper.toPlayEntry(playWindowManager.getWindowChannel(index));
        com.mm.device.Channel channel = PlayCameraHelper.findChannel(info);
        DeviceInfo2 deviceInfo = PlayCameraHelper.getDeviceInfo(info);
        // Nothing opens when the channel or its device cannot be found.
        if (channel == null || deviceInfo == null) {
            return;
        }
        // Any earlier panel is dismissed first, so at most one panel is held.
        if (streamEditPanel != null) {
            streamEditPanel.dismiss();
        }
        // No anchor view is passed to the panel.
        streamEditPanel = createWindowView(viewRef.get().getContext2(), deviceInfo, channel.getNum(), streamType, null);
        streamEditPanel.show();
    }

    /** Starts or stops recording a window (noIndex: the selected one). */
    public void toggleRecord(int windowIndex) {
        removeWindow(windowIndex);
    }

    /** PTZ mode of the selected window: checks the PTZ permission, or hides the bar in PTZ mode. */
    public void togglePtz() {
        toggleTalk();
    }

    /** Opens the video colour settings of the selected window (loads its colour config). */
    public void openImageSettings() {
        takeSnapshot();
    }

    public PlayCameraHelper.ExtraFunction getExtraFunction() {
        // PTZ or common mode, as set by exitPtzMode and the PTZ helper.
        return getViewMode();
    }

    /** The window's refresh button: it plays again. */
    public void refreshWindow(int windowIndex) {
        // Uses the same showWindow as closeOrShowWindow.
        showWindow(windowIndex);
    }

    /**
     * Creates the window helpers (talk, stream, PTZ, colour) as soon as the windows exist, so
     * screens that only call initPlayWindow can use them too.
     */
    @Override
    public void initPlayWindow(int windowCount, int cellCount, PlayWindow window) {
        super.initPlayWindow(windowCount, cellCount, window);
        // These are the same four helpers that bindWindow builds. Whichever of the two methods
        // runs last supplies the instances that later calls use.
        streamHelper = new TalkPresenter<>(viewRef, model, playWindowManager, playStateManager, this);
        audioController = new StreamTypePresenter<>(viewRef, model, playWindowManager, playStateManager, this);
        controlHelper = new PtzControlPresenter<>(viewRef, model, playWindowManager, playStateManager, this);
        snapshotController = new ImageAdjustPresenter(viewRef, model, playWindowManager, playStateManager, this);
    }
}
