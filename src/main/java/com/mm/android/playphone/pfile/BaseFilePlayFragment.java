package com.mm.android.playphone.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playmodule.mvp.contract.PlaybackWindowContract;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.views.popup.PopupManager;

import java.util.List;

/**
 * Base for file playback; window index updates and state refresh do nothing here.
 */
public abstract class BaseFilePlayFragment<T extends PlaybackWindowContract.PlaybackWindowView>
        extends BasePlayFragment<T> implements PlaybackWindowContract.PlaybackWindowPresenter {


    @Override
    public void updateWindowIndexes(List<Integer> list, String value) {

    }

    @Override
    public void refreshState() {

    }

    // The file screen's own callbacks, fed by the play window's events.

    /** Makes the popups of the bars (seek time). */
    protected PopupManager popupFactory = new PopupManager();

    private long rangeStart;
    private long rangeEnd;
    private long position;
    private boolean playing;
    private boolean fisheyeSelected;

    protected abstract void createPresenter();

    /** Hands the launch arguments (the file) to the presenter. */
    protected abstract void loadArguments();

    /** A window's play status code (1000 playing ... 1002 finished) to show on the controls. */
    public abstract void updatePlayState(int window, int status);

    @Override
    protected void isLoadingReady() {
        if (this.presenter == null) {
            this.createPresenter();
        }
    }

    /** The window has its size: the file is handed over and starts. */
    @Override
    protected void onLayoutReady() {
        this.loadArguments();
    }

    @Override
    public void showTimeRange(int window, long start, long end) {
        super.showTimeRange(window, start, end);
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    /** The player's time: shown as position within the file's range. */
    @Override
    public void seekWindow(int window, long time) {
        super.seekWindow(window, time);
        this.updateProgress(window, time - this.rangeStart, this.rangeEnd - this.rangeStart);
    }

    /** Position and length in the file (seconds). */
    public void updateProgress(int window, long currentTime, long duration) {
        this.position = currentTime;
    }

    public long getPosition() {
        return this.position;
    }

    @Override
    public void bindStatus(int window, WindowPresenter.ClickAction action) {
        this.onClickAction(window, action);
    }

    /** A tap on the window's open/refresh/replay button. */
    public void onClickAction(int window, WindowPresenter.ClickAction action) {
        super.bindStatus(window, action);
    }

    @Override
    public void swapWindows(int window, int status) {
        super.swapWindows(window, status);
        this.onWindowStatus(window, status);
    }

    /** A play status code of a window (1000 playing, 1001 failed, 1002 finished, ...). */
    public void onWindowStatus(int window, int status) {
        this.updatePlayState(window, status);
    }

    @Override
    public void selectStream(int window) {
        super.selectStream(window);
        this.onWindowSelected(window);
    }

    /** A window was tapped. */
    public void onWindowSelected(int window) {
        ((T) this.presenter).setActiveWindow(window);
    }

    @Override
    public void moveWindow(int from, int to) {
        super.moveWindow(from, to);
        this.onPositionChanged(((T) this.presenter).getActiveWindow(), from, to);
    }

    /** A window moved from one place to another. */
    public void onPositionChanged(int window, int from, int to) {
        this.needRefresh = from != to;
    }

    public void setPlayState(boolean isPlaying) {
        this.playing = isPlaying;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setFisheyeSelected(boolean selected) {
        this.fisheyeSelected = selected;
    }

    public boolean isFisheyeSelected() {
        return this.fisheyeSelected;
    }

    /** The channel list of the play windows (file playback keeps its single window). */
    @Override
    public void setWindowList(List<Integer> windows, String path) {
        this.updateWindowIndexes(windows, path);
    }

    /** Brings the landscape controls of the file screen back. */
    @Override
    public void showToolbar() {
        if (this.getView() != null) {
            android.view.View bar = this.getView().findViewById(com.mm.android.playmodule.R.id.bottom_control_view_hor);
            if (bar != null) {
                bar.setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    // PlaybackContract calls of the presenter.

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            this.showProgress(com.mm.android.playmodule.R.string.common_msg_wait, false);
        } else {
            this.hideProgress();
        }
    }

    @Override
    public void showSegment(int windowIndex, int channelNum, int segNum) {
        this.onWindowSelected(windowIndex);
    }

    @Override
    public void seekTo(int position) {
        this.position = position;
    }

    @Override
    public void updateProgress(int windowIndex, int playStatus) {
        this.setPlayState(playStatus == PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal());
    }

    @Override
    public void refreshPlayState(PlayCameraHelper.PlayStatus state) {
        this.setPlayState(state == PlayCameraHelper.PlayStatus.STATUS_PLAYING);
    }

    @Override
    public void showTip(int resId, int code) {
        this.showErrorToast(resId, code);
    }

    @Override
    public void setRecording(boolean recording) {
        if (((T) this.presenter).getWindowView(((T) this.presenter).getActiveWindow()) != null) {
            if (recording) {
                ((T) this.presenter).getWindowView(((T) this.presenter).getActiveWindow()).showRecordView();
            } else {
                ((T) this.presenter).getWindowView(((T) this.presenter).getActiveWindow()).hideRecordView();
            }
        }
    }
}
