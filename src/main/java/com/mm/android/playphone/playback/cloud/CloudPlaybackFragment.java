/*
 * Cloud-recording playback screen in a single window, built on BasePlaybackFragment with a
 * CloudPlaybackPresenter created in createPresenter. initViews wires a CloudPBControlView and both
 * the portrait and landscape capture/record rows, then adjustLayout sizes the video container for
 * the current orientation. onViewsReady then sets up a 1x1 window and starts playback. Presenter
 * callbacks for the time range, progress, play results and state changes are passed on to the
 * control view. In landscape, one Handler-posted runnable hides the control view and the landscape
 * row after five seconds; window taps and configuration changes schedule or cancel that runnable.
 */
package com.mm.android.playphone.playback.cloud;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playmodule.mvp.contract.PlaybackTimeContract.PlaybackTimePresenter;
import com.mm.android.playmodule.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playphone.playback.cloud.controviews.CloudPBControlView;

import java.util.List;

/**
 * 云录像播放页面
 */
public class CloudPlaybackFragment<T extends CloudPlaybackPresenter> extends BasePlaybackFragment<T> implements View.OnClickListener, PlaybackTimePresenter {

    RelativeLayout windowContainer;
    CloudPBControlView controlView;
    LinearLayout backButton;

    // 这4个是截屏和录像的按钮
    ImageView captureButton;
    ImageView recordButton;
    ImageView captureButtonHor;
    ImageView recordButtonHor;

    View snapshotOrRecordView;
    View snapshotOrRecordViewHor;

    /**
     * Bound to the looper of the thread that constructs the fragment; it only ever carries
     * mHideLandControls.
     */
    Handler handler5 = new Handler();

    /**
     * Must run after the presenter exists, because the presenter and menuFactory are handed to the
     * control view here. Each view looked up is dereferenced, so every id must exist in the
     * inflated layout.
     */
    private void initSnapButton(View rootView) {
        View clickColum = rootView.findViewById(PlayResource.id.playBackRoot);

        windowContainer = (RelativeLayout) rootView.findViewById(PlayResource.id.play_window_container);

        controlView = (CloudPBControlView) rootView.findViewById(PlayResource.id.playback_cloud_menu_all);
        controlView.setPresenter(presenter);
        controlView.initTimePopup(getActivity(), menuFactory, clickColum);

        backButton = (LinearLayout) rootView.findViewById(PlayResource.id.playback_cloud_back);
        backButton.setOnClickListener(this);

        captureButton = (ImageView) rootView.findViewById(PlayResource.id.playback_cloud_menu_capture);
        captureButton.setOnClickListener(this);

        recordButton = (ImageView) rootView.findViewById(PlayResource.id.playback_cloud_menu_record);
        recordButton.setOnClickListener(this);

        captureButtonHor = (ImageView) rootView.findViewById(PlayResource.id.playback_cloud_menu_capture_hor);
        captureButtonHor.setOnClickListener(this);

        recordButtonHor = (ImageView) rootView.findViewById(PlayResource.id.playback_cloud_menu_record_hor);
        recordButtonHor.setOnClickListener(this);

        snapshotOrRecordView = rootView.findViewById(PlayResource.id.playback_cloud_menu_snapshot_or_record);
        snapshotOrRecordViewHor = rootView.findViewById(PlayResource.id.playback_cloud_menu_snapshot_or_record_hor);

        adjustLayout(presenter.getOrientation() == PlayCameraHelper.Orientation.port);
    }


    /**
     * In portrait the container is as tall as the screen is wide; in landscape it takes the full
     * screen height. Small portrait screens lose 60 px. Example: a 480x854 portrait screen gives
     * 480, since neither test matches; a 320x480 screen gives 320 - 60 = 260.
     */
    private void adjustLayout(boolean isPortrait) {
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int screenW = defaultDisplay.getWidth();
        int screenH = defaultDisplay.getHeight();

        int height = isPortrait ? screenW : screenH;

        if (isPortrait) {
            // 小屏幕时窗口高度减去60
            if ((screenW < 480 && screenH < 800) || (screenW < 800 && screenH < 480)) {
                height -= 60;
            }
        }

        RelativeLayout.LayoutParams pParams = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
        pParams.height = height;
        windowContainer.setLayoutParams(pParams);

        if (isPortrait) {
            // A 49 dp bar placed directly below the video container; FILL_PARENT is the older name
            // for MATCH_PARENT.
            RelativeLayout.LayoutParams lpHeadBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ClickThrottle.dp2px(getActivity(), 49.0f));
            lpHeadBar.addRule(RelativeLayout.BELOW, PlayResource.id.play_window_container);

            controlView.setLayoutParams(lpHeadBar);

            snapshotOrRecordView.setVisibility(View.VISIBLE);
            snapshotOrRecordViewHor.setVisibility(View.GONE);
        } else {
            // In landscape the bar lies over the bottom of the video, and bringToFront keeps it
            // drawn above the container.
            RelativeLayout.LayoutParams lpHeadBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpHeadBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            controlView.setLayoutParams(lpHeadBar);
            controlView.bringToFront();

            snapshotOrRecordView.setVisibility(View.GONE);
            snapshotOrRecordViewHor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike scheduleHide, this does not first remove a pending hide; it is only called from
     * onWindowSingleClick when the bar is not visible.
     */
    private void setupWindowSize() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordViewHor.setVisibility(View.VISIBLE);

        handler5.postDelayed(mHideLandControls, 5 * 1000);
    }

    private void cancelHide() {
        handler5.removeCallbacks(mHideLandControls);
    }

    /**
     * Removing the pending runnable before posting restarts the five-second countdown, so no
     * second hide is stacked on top.
     */
    private void scheduleHide() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordViewHor.setVisibility(View.VISIBLE);

        handler5.removeCallbacks(mHideLandControls);
        handler5.postDelayed(mHideLandControls, 5 * 1000);//hide
    }

    /**
     * Hides only the control view and the landscape row; the portrait capture/record row is left
     * alone.
     */
    Runnable mHideLandControls = new Runnable() {
        @Override
        public void run() {
            controlView.setVisibility(View.GONE);
            snapshotOrRecordViewHor.setVisibility(View.GONE);
        }
    };


    @Override
    protected void createPresenter() {
        // The cast to T is unchecked; the object is always a plain CloudPlaybackPresenter.
        presenter = (T) new CloudPlaybackPresenter(this);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Runs after super.initViews, so the base class views are set up before the cloud controls
        // are wired.
        initSnapButton(rootView);
    }

    @Override
    protected void onViewsReady(View rootView) {
        // One window in a 1x1 grid; playback is started at once.
        presenter.initPlayWindow(1, 1, this.playWindow);
        presenter.startPlay(true);
    }

    @Override
    public void onRecordTimeRange(long startTime, long endTime) {
        controlView.setTimeRange(startTime,endTime);

    }

    @Override
    public void onWindowAction(int windowIndex, WindowPresenter.ClickAction state) {
        super.onWindowAction(windowIndex, state);

        if (state == WindowPresenter.ClickAction.refresh || state == WindowPresenter.ClickAction.replay)
            presenter.applyPassword("");
    }

    @Override
    public void onProgressChanged(int windowIndex, long millisConsumed) {
        super.onProgressChanged(windowIndex, millisConsumed);
        // The base class handles the progress first, then the control view gets the consumed
        // milliseconds.
        controlView.updateProgress(millisConsumed);
    }

    @Override
    public void onWindowSelected(int windowIndex) {

    }

    @Override
    public void onPlayResult(int windowIndex, int type) {
        super.onPlayResult(windowIndex, type);

        // Type 1004 closes the window, marks its view finished if there is one, and clears its
        // frame-by-frame state. It then still falls into the else branch below.
        if (type == 1004) {
            presenter.closeWindow(windowIndex);
            // getWindowView can return null for the index, so it is checked before use.
            if (null != presenter.getWindowView(windowIndex)) {
                presenter.getWindowView(windowIndex).setPlayFinished(true);
            }
            presenter.clearFramePlay(windowIndex);
        }

        // Type 1002 forces the stopped state and resets the progress. Every other type, 1004
        // included, takes its play state from presenter.isPolling(), and type 1000 first makes
        // window 0 active.
        if (type == 1002) {
            setPlayState(false);
            controlView.resetProgress();
        } else {
            if (type == 1000) {
                presenter.setActiveWindow(0);
            }
            setPlayState(presenter.isPolling());
        }
    }

    @Override
    public void setPlayState(boolean isPlaying) {
        super.setPlayState(isPlaying);
        controlView.updatePlayState();
    }

    @Override
    public void onPlayStateChanged(int windowIndex, int playState) {
        controlView.updatePlayState();
    }

    @Override
    public void onWindowSingleClick(int windowIndex) {
        super.onWindowSingleClick(windowIndex);
        // 横屏时点击窗口显示或隐藏控制栏
        if (presenter.getOrientation() != PlayCameraHelper.Orientation.port) {
            // Hiding by tap also cancels the pending timed hide; showing goes through
            // setupWindowSize, which posts a new one.
            if (controlView.getVisibility() == View.VISIBLE) {
                controlView.setVisibility(View.GONE);
                snapshotOrRecordViewHor.setVisibility(View.GONE);
                cancelHide();
            } else {
                setupWindowSize();
            }
        }
    }

    @Override
    protected void initArguments() {
        presenter.parseArguments(getArguments());

        // Lets the device sensor choose the orientation; onStart applies this again and onStop
        // goes back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Fixes the host activity to portrait when the fragment stops, so the sensor setting lasts
        // only while the fragment is started.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The presenter's orientation is updated before adjustLayout reads it back. Landscape
        // starts the five-second hide. Portrait cancels it and shows both views, but
        // adjustLayout(true) then sets the landscape row back to GONE.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            presenter.setOrientation(PlayCameraHelper.Orientation.land);
            scheduleHide();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            presenter.setOrientation(PlayCameraHelper.Orientation.port);
            cancelHide();
            controlView.setVisibility(View.VISIBLE);
            snapshotOrRecordViewHor.setVisibility(View.VISIBLE);
        }

        adjustLayout(presenter.getOrientation() == PlayCameraHelper.Orientation.port);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The portrait and landscape copies of each button trigger the same action.
        if (id == PlayResource.id.playback_cloud_menu_record || id == PlayResource.id.playback_cloud_menu_record_hor) {
            presenter.toggleRecord(PlayConstants.noIndex);
        } else if (id == PlayResource.id.playback_cloud_menu_capture || id == PlayResource.id.playback_cloud_menu_capture_hor) {
            presenter.startSnapshot(PlayConstants.noIndex);
        } else if (id == PlayResource.id.playback_cloud_back) {
            // Back pops the fragment back stack rather than finishing the activity.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPollingChanged(boolean isPolling) {

    }

    @Override
    public void onMonthRecordsLoaded(List<Integer> monthList, String selectedDate) {

    }

    @Override
    public void onDateSelected(int year, int month, int date) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached and the fragment framework
        // adds it to the container.
        return inflater.inflate(PlayResource.layout.play_cloud_playback_fragment, container, false);
    }

    @Override
    public void onRefreshFinished() {

    }

    @Override
    public void onMessageEvent(StringEvent data) {
        super.onMessageEvent(data);
    }
}
