/*
 * Drives playback of a device's cloud recordings in a play window and passes player events on to a
 * PlaybackCallback. The constructor reads the capture mode from preferences and registers this
 * controller as the listener of the playback base class. startQuery asks the CloudCameraPresenter
 * to start playback and hands it messageHandler, which reports connection errors back through the
 * callback. Button clicks in onClick work on window 0 for capture, pause and resume, sound and
 * recording. The window listener methods mostly forward to the callback, and update the idle and
 * playing state only for the selected window.
 */
package com.mm.android.direct.cloud.playback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mm.Api.Time;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.base.CctvPlaybackBase;
import com.mm.android.direct.cloud.camera.CloudCameraPresenter;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.PathUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

public class CloudPlaybackController extends CctvPlaybackBase implements View.OnClickListener {
    /**
     * Serial of the device whose cloud recordings are played; it is passed to the password dialog
     * as "devSN".
     */
    private String deviceSerial;
    private CloudCameraPresenter cloudRecordManager;
    /**
     * Read once in the constructor from the "dss_config" preferences, defaulting to 0, and passed
     * unchanged to every capture() call.
     */
    private int captureMode = 0;
    private PlaybackCallback playbackCallback;
    private CloudPwdDialogFragment cloudPwdDialog;

    public CloudPlaybackController(Context context, PlaybackCallback callback, String deviceSerial) {
        this.deviceSerial = deviceSerial;
        this.playbackCallback = callback;
        cloudRecordManager = new CloudCameraPresenter();
        SharedPreferences captureMode = context.getSharedPreferences("dss_config", Context
                .MODE_PRIVATE);
        this.captureMode = captureMode.getInt("captureMode", 0);
        setListener(this);
    }

    @Override
    public void release() {
        // Stops the presenter's loading before the base class releases the window, so a pending
        // load does not report into a released controller.
        cloudRecordManager.stopLoading();
        super.release();
    }

    @Override
    public void onWindowPlayState(int index, boolean isPlaying, int errorCode) {
        // A stopped window always produces a message, whichever window it is, but only the
        // selected window switches the callback to idle and not playing.
        if (!isPlaying) {
            playbackCallback.showMessage(errorCode, 0);
            if (index == playWindow.getSelectedWindowIndex()) {
                playbackCallback.setIdleState(true);
                playbackCallback.setPlayingState(false);
            }
        } else {
            if (index == playWindow.getSelectedWindowIndex()) {
                playbackCallback.setIdleState(false);
                playbackCallback.setPlayingState(true);
            }
        }
    }

    public void showPasswordDialog(FragmentManager fm, boolean hasInputPwd) {
        // A new dialog is built only when none exists or the previous one is no longer visible, so
        // repeated calls while it shows open no second copy.
        if (cloudPwdDialog == null || !cloudPwdDialog.isVisible()) {
            cloudPwdDialog = new CloudPwdDialogFragment();
            Bundle b = new Bundle();
            b.putString("devSN", deviceSerial);
            b.putBoolean("hasInputPwd", hasInputPwd);
            cloudPwdDialog.setArguments(b);
            cloudPwdDialog.show(fm, "cloudPwdDialogFragment");
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds the controller; that thread needs one.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == -99 is handled, and it is reported to the callback as a failure on
            // window 0 with code and type -1; other messages are ignored.
            if (msg.what == -99) {
                LogHelper.d("blue", "Connect error", null);
                playbackCallback.onPlayerResult(0, -1, -1);
            }
        }
    };

    public void startQuery(DeviceEntity2 deviceEntity2, String channelUuid) {
        // onStartPlay is reported before the token check, so the callback is notified even when no
        // playback is started.
        playbackCallback.onStartPlay();
        if(!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken()))//未登录的情况下,不允许playCloud
        cloudRecordManager.playCloudCamera(deviceEntity2, channelUuid, messageHandler);
    }

    @Override
    public void onSoundSwitch(boolean isSoundAllSwitchOff) {
        playbackCallback.onSoundStateChanged(isSoundAllSwitchOff);
    }

    @Override
    public void onPlayStateChanged(boolean isCurrentWin, int errorCode) {
        if (!isCurrentWin) {
            // A window that is not current only gets its error shown, while the current window is
            // reported as having played successfully.
            playbackCallback.showMessage(errorCode, 0);
        }
        if (isCurrentWin) {
            playbackCallback.onPlaySucceeded();
        }
    }

    public void closeAudio() {
        // Does nothing when audio is already off; otherwise it closes the audio of every window
        // and reports the new off state.
        if (isAudioOn) {
            playWindow.closeAllAudio();
            isAudioOn = false;
            playbackCallback.onSoundStateChanged(isAudioOn);
        }
    }

    public void setPlayWindow(PlayWindow playWindow) {
        // Hands the window only to the presenter.
        cloudRecordManager.setPlayWindow(playWindow);
    }

    public void openAudio() {
        // Restarts audio on window 0 only if the audio flag is already on; it never turns the flag
        // on itself.
        if (isAudioOn) {
            playWindow.playAudio(0);
        }
    }

    @Override
    public void onClick(View view) {


        // A click that comes too soon after the previous one is dropped before any button is
        // handled.
        boolean isFastClick = AppUtils.isFastDoubleClick();

        if (isFastClick)
            return;

        switch (view.getId()) {
            case R.id.playback_cloud_menu_capture:
            case R.id.playback_cloud_menu_capture_hor:
                // The module type is copied from the callback before each capture, and nothing is
                // captured until window 0 has played a stream.
                setModuleType(playbackCallback.getModuleType());
                if (playWindow.isStreamPlayed(0)) {
                    capture(captureMode, 0);
                }
                break;
            case R.id.playback_cloud_menu_start:
                if (playWindow.getCamera(0) != null) {
                    int state = 0;
                    // Player status 0 pauses the window and reports state 2, status 2 resumes and
                    // reports 0, status 1 asks the callback to replay and reports 0, and any other
                    // status reports 1.
                    int status = playWindow.getPlayerStatus(0);
                    if (status == 0) {
                        state = 2;
                        playWindow.pauseAsync(0);
                        // Pausing also stops an active recording. A recording under one second old
                        // is kept running; the play state is still updated, since the pause was
                        // already issued.
                        if (playWindow.isRecording(0)) {
                            playbackCallback.setIdleState(true);

                            // A recording shorter than one second is not stopped
                            if(playWindow.getFlag(0, "startTime") != null){
                                long startTime = (long) playWindow.getFlag(0, "startTime");

                                long curTime = System.currentTimeMillis();

                                if (curTime - startTime < 1 * 1000) {
                                    playbackCallback.updatePlayState(state);
                                    // This break leaves the whole switch, so the updatePlayState
                                    // call after the if chain is skipped; that is why the state is
                                    // reported just before it.
                                    break;
                                }
                            }
                            // Mode 1 is passed the same way as in startRecord below.
                            stopRecord(0, 1);
                        }
                    } else if (status == 2) {
                        playWindow.resumeAsync(0);
                        state = 0;
                    } else if (status == 1) {
                        playbackCallback.replay();
                    } else {
                        state = 1;
                    }
                    playbackCallback.updatePlayState(state);
                }
                break;
            case R.id.playback_cloud_menu_sound:
                if (playWindow.isStreamPlayed(0)) {
                    toggleAudio(0);
                }
                break;
            case R.id.playback_cloud_back:
                playbackCallback.onBack();
                break;
            case R.id.playback_cloud_menu_record:
            case R.id.playback_cloud_menu_record_hor:
                // While the selected window is in player status 2, the one that pausing sets,
                // recording is neither started nor stopped; a tip is shown instead.
                if (playWindow.getPlayerStatus(playWindow.getSelectedWindowIndex()) == 2) {
                    playbackCallback.showMessage(R.string.playback_stop_record_tips,0);
                    return;
                }
                if (playWindow.isStreamPlayed(0)) {
                    if (!playWindow.isRecording(0)) {//开始录像
                        playbackCallback.setIdleState(false);
                        // Recordings go under the root path in snapshot/video, or in
                        // snapshot/door/video when the callback's module type is "door".
                        String path = PathUtils.getRootPath() + "/snapshot/video/";
                        String operation_control = "door";
                        if (operation_control.equals(playbackCallback.getModuleType())) {
                            path = PathUtils.getRootPath() + "/snapshot/door/video/";
                        }
                        startRecord(0, path, 1);

                        // The start time is stored on window 0 so that both stop paths can measure
                        // how long the recording has run.
                        playWindow.addFlag(0,"startTime",System.currentTimeMillis());
                    } else {//停止录像
                        playbackCallback.setIdleState(true);

                        // A recording shorter than one second is not stopped
                        if(playWindow.getFlag(0, "startTime") != null){
                        // Example: started at 10000 ms and stopped at 10600 ms gives 600, which is
                        // under 1000, so the recording goes on; the idle state was still set to
                        // true just before.
                        long startTime = (long) playWindow.getFlag(0, "startTime");

                        long curTime = System.currentTimeMillis();

                        if (curTime - startTime < 1 * 1000)
                            break;
                        }
                        stopRecord(0, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onControlClick(int index, IWindowListener.ControlType controlType) {
        // A refresh and a replay control both restart playback through the callback.
        if (controlType == IWindowListener.ControlType.Control_Reflash) {
            playbackCallback.replay();
        } else if (controlType == IWindowListener.ControlType.Control_Replay) {
            playbackCallback.replay();
        }
    }

    @Override
    public void onPlayFinished(int index) {
        playbackCallback.onPlayFinished(index);
    }

    @Override
    public void onPlayerResult(int winIndex, int errorCode, int errorType) {
        LogHelper.d("blue", "onPlayerResult" + "winIndex" + winIndex + "code" + errorCode + "type" + errorType, null);
        playbackCallback.onPlayerResult(winIndex, errorCode, errorType);
    }

    @Override
    public void onPlayerTime(int winIndex, Time time) {
        LogHelper.d("blue", "onPlayerTime" + "winIndex: " + winIndex + "Time: " + time.toString(), null);
        playbackCallback.onPlayerTime(winIndex, time);
    }

    @Override
    public void onRecordStop(int index, int errorCode) {
        playbackCallback.setPlayingState(false);
        // Any non-zero error code shows the storage-full message; the playing state is cleared
        // whatever the code.
        if (errorCode != 0) {
            playbackCallback.showMessage(R.string.common_msg_sdcard_full, 0);
        }
    }

    @Override
    public void onStreamPlayed(int index) {
        playbackCallback.onStreamPlayed(index);
    }

    @Override
    public boolean onWindowDBClick(int index, int identity) {
        LogHelper.d("blue", "onWindowDBClick", null);
        // Only a zoomed window, with a scale above 1.0, consumes the double click: it resets the
        // window's identity, stops the toolbar flash and returns true. Otherwise false leaves the
        // double click to the caller.
        if (playWindow.getScale(index) > 1.0f) {
            LogHelper.d("blue", "onWindowDBClick true", null);
            playWindow.setIdentity(index);
            playWindow.stopToolbarBtnFlash(index, 0, IWindowComponent.FlashMode.Normal);
            return true;
        } else {
            LogHelper.d("blue", "onWindowDBClick false", null);
            return false;
        }
    }

    @Override
    public void onWindowSelected(int window) {
        // The base class handles the selection first, then the callback is told.
        super.onWindowSelected(window);
        playbackCallback.onWindowSelected();
    }
}
