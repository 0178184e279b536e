package com.mm.android.direct.cctv.base;

import com.mm.Api.Time;
import com.mm.android.direct.commonmodule.utility.PathUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared part of a playback controller over a {@link PlayWindow}: snapshot, local recording and
 * sound of a window, and the window's events passed to the listener set with setListener.
 * Subclasses hear the outcome through onWindowPlayState, onSoundSwitch and onPlayStateChanged.
 */
public abstract class CctvPlaybackBase implements IWindowListener {

    /**
     * What the playback page shows for the controller.
     */
    public interface PlaybackCallback {
        void onStartPlay();

        void onPlaySucceeded();

        void onPlayFinished(int index);

        void onPlayerResult(int winIndex, int errorCode, int errorType);

        void onPlayerTime(int winIndex, Time time);

        void onStreamPlayed(int index);

        void onWindowSelected();

        void onSoundStateChanged(boolean soundOff);

        /** 0 playing, 1 stopped, 2 paused. */
        void updatePlayState(int state);

        void setIdleState(boolean idle);

        void setPlayingState(boolean playing);

        void showMessage(int resId, int code);

        /** "door" for the door module, else the camera module. */
        String getModuleType();

        void replay();

        void onBack();
    }

    protected PlayWindow playWindow;
    protected boolean isAudioOn = false;
    protected String moduleType = "";
    private IWindowListener listener;

    /**
     * Window events go to this listener (usually the controller itself).
     */
    public void setListener(IWindowListener listener) {
        this.listener = listener;
        if (playWindow != null) {
            playWindow.setWindowListener(listener);
        }
    }

    /**
     * The window this controller plays in; the page hands it over once its view exists.
     */
    public void bindWindow(PlayWindow window) {
        this.playWindow = window;
        if (window != null && listener != null) {
            window.setWindowListener(listener);
        }
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType == null ? "" : moduleType;
    }

    /**
     * Stops recording and sound and the windows on screen, and lets the window go.
     */
    public void release() {
        if (playWindow == null) {
            return;
        }
        if (playWindow.isRecording(0)) {
            playWindow.stopRecord(0);
        }
        playWindow.closeAllAudio();
        isAudioOn = false;
        playWindow.stopCurPageAsync();
        playWindow.setWindowListener(null);
        playWindow = null;
    }

    /**
     * Saves the window's picture under snapshot/ (snapshot/door/ for the door module): one picture
     * for mode 0, three in a row for any other mode.
     */
    protected void capture(int captureMode, int winIndex) {
        if (playWindow == null) {
            return;
        }
        String dir = PathUtils.getRootPath() + ("door".equals(moduleType) ? "/snapshot/door/" : "/snapshot/");
        new File(dir).mkdirs();
        int count = captureMode == 0 ? 1 : 3;
        int result = 0;
        for (int i = 0; i < count && result == 0; i++) {
            result = playWindow.snapShot(winIndex, dir + fileName(i) + ".jpg");
        }
        onPlayStateChanged(result == 0, result == 0 ? 0 : R.string.preview_snapshot_failed);
    }

    /**
     * Records the window into dir; recordType 1 is a manual recording. A picture of the start
     * goes beside it.
     */
    protected void startRecord(int winIndex, String dir, int recordType) {
        if (playWindow == null) {
            return;
        }
        new File(dir).mkdirs();
        String name = dir + fileName(recordType == 1 ? 0 : recordType);
        int result = playWindow.startRecord(winIndex, name + ".mp4", name + ".jpg");
        onPlayStateChanged(result == 0, result == 0 ? 0 : R.string.playback_record_start_failed);
    }

    /**
     * Stops the window's recording; the window then reports onRecordStop.
     */
    protected void stopRecord(int winIndex, int recordType) {
        if (playWindow != null && playWindow.isRecording(winIndex)) {
            playWindow.stopRecord(winIndex);
        }
    }

    /**
     * Sound of the window on or off; onSoundSwitch hears whether all sound is off now.
     */
    protected void toggleAudio(int winIndex) {
        if (playWindow == null) {
            return;
        }
        if (isAudioOn) {
            playWindow.closeAllAudio();
            isAudioOn = false;
        } else {
            playWindow.playAudio(winIndex);
            isAudioOn = true;
        }
        onSoundSwitch(!isAudioOn);
    }

    /**
     * The selection moved: the controls follow the newly selected window's play state.
     */
    @Override
    public void onWindowSelected(int window) {
        if (playWindow == null) {
            return;
        }
        boolean playing = playWindow.isStreamPlayed(window) && playWindow.getPlayerStatus(window) == 1;
        onWindowPlayState(window, playing, playing ? 0 : R.string.playback_window_not_playing);
    }

    /** A window started (isPlaying) or stopped playing, with the message (string id) when it stopped. */
    public abstract void onWindowPlayState(int index, boolean isPlaying, int errorCode);

    /** Sound was switched; true when all sound is off. */
    public abstract void onSoundSwitch(boolean isSoundAllSwitchOff);

    /** Outcome of a snapshot or recording request: success, or the failure message (string id). */
    public abstract void onPlayStateChanged(boolean isCurrentWin, int errorCode);

    private static String fileName(int index) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (index > 0 ? "_" + index : "");
    }
}
