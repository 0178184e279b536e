/*
 * Plays one local file in a single window through LivePreviewPresenter2 and drives two control
 * bars: one for portrait and one for landscape. The base class creates the presenter through
 * createPresenter, and loadArguments hands the file path to it. initViews gives the presenter to
 * both bars, so the presenter must exist by then. Every play state, progress, range and fisheye
 * change is pushed to both bars, so either bar is current when the orientation flips. In landscape
 * the title and portrait bar are hidden, and the landscape bar hides itself 5 seconds after it is
 * shown.
 */
package com.mm.android.playphone.pfile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.mvp.contract.PlaybackEntryContract;
import com.mm.android.playmodule.presenter.LivePreviewPresenter2;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlView;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlViewHor;

public class FilePlayFragment<T extends LivePreviewPresenter2> extends BaseFilePlayFragment<T>
        implements CommonTitle.TitleClickListener, PlaybackEntryContract.PlaybackEntryPresenter {
    /**
     * Argument key written by newInstance and read back in loadArguments.
     */
    public static String FILE_PATH_KEY = "file_path";
    CommonTitle titleView;
    RelativeLayout playWindowContainer;
    FileBottomControlView bottomControlView;
    FileBottomControlViewHor bottomControlViewHor;
    View bottomContainer;
    View bottomContainerHor;
    /**
     * Posting the one shared runnable lets removeCallbacks cancel a pending auto-hide of the
     * landscape bar.
     */
    Handler hideHandler = new Handler();
    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            bottomControlViewHor.setVisibility(View.GONE);
        }
    };

    /**
     * loadArguments reads the path stored here, so the fragment must be created through this
     * factory.
     */
    public static FilePlayFragment newInstance(String path) {
        FilePlayFragment playFragment = new FilePlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FILE_PATH_KEY, path);
        playFragment.setArguments(bundle);

        return playFragment;
    }


    /**
     * onTitleClick finishes the activity for title id 0, which serves as the back action.
     */
    private void initSnapButton(View view) {
        this.titleView = (CommonTitle) view.findViewById(PlayResource.id.title);
        int leftIconId = PlayResource.drawable.title_btn_back;
        this.titleView.setLeftButton(leftIconId, 0, PlayResource.PlayStrings.local_file_video);
        this.titleView.setVisibleRight(View.VISIBLE);
        this.titleView.setOnTitleClickListener(this);
    }

    private void initViews(View view) {
        this.playWindowContainer = (RelativeLayout) view.findViewById(PlayResource.id.play_window_container);


        this.bottomControlView = (FileBottomControlView) view.findViewById(PlayResource.id.bottom_control_view);
        // The presenter is set before setupPopup because setupPopup reads the presenter's
        // orientation.
        this.bottomControlView.setPresenter(this.presenter);
        this.bottomControlViewHor = (FileBottomControlViewHor) view.findViewById(PlayResource.id.bottom_control_view_hor);
        this.bottomControlViewHor.setPresenter(this.presenter);
        View rootView = view.findViewById(PlayResource.id.root);
        this.bottomControlView.setupPopup(this.getActivity(), this.popupFactory, rootView);
        this.bottomControlViewHor.setupPopup(this.getActivity(), this.popupFactory, rootView);
        this.bottomContainer = view.findViewById(PlayResource.id.bottom_container);
        this.bottomContainerHor = view.findViewById(PlayResource.id.bottom_container_hor);

        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        // The display counts as portrait unless width exceeds height, so a square display is
        // treated as portrait; for example, 1080x1920 is portrait.
        boolean isPortrait = !(display.getWidth() > display.getHeight());
        updateWindowLayout(isPortrait);
        this.updateBottomContainers(isPortrait);
        this.updateTitleVisibility(isPortrait);
        this.updateControlViewState(isPortrait);
        // A landscape start shows the landscape bar and starts its 5 second hide timer.
        if (!isPortrait) {
            this.scheduleHideControls();
        }

    }

    /**
     * In portrait the window sits below the title, as wide as the display and as tall as width
     * minus a margin. In landscape it fills the parent.
     */
    private void updateWindowLayout(boolean isPortrait) {
        final Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int magin = 0;
        // Small displays get a 60 px margin. For example, 320x480 gives a 320x260 window, while
        // 1080x1920 gives margin 0 and a 1080x1080 window.
        if ((width < 480 && height < 800)
                || (width < 800 && height < 480)) {
            magin = 60;
        }
        ViewGroup.LayoutParams params;
        if (isPortrait) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) this.playWindowContainer.getLayoutParams();

            relativeLayoutParams.addRule(RelativeLayout.BELOW, PlayResource.id.title);
            relativeLayoutParams.height = width - magin;
            relativeLayoutParams.width = width;
            params = relativeLayoutParams;
        } else {
            // Fresh params are used so the BELOW rule added in portrait does not carry over into
            // landscape.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        this.playWindowContainer.setLayoutParams(params);
    }

    private void updateBottomContainers(boolean isPortrait) {

        if (isPortrait) {
            this.bottomContainer.setVisibility(View.VISIBLE);
            this.bottomContainerHor.setVisibility(View.GONE);
        } else {
            this.bottomContainer.setVisibility(View.GONE);
            this.bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleVisibility(boolean isPortrait) {
        if (isPortrait) {
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the visible bar's sound button is synced with the presenter's audio state.
     */
    private void updateControlViewState(boolean isPortrait) {
        if (isPortrait) {
            this.bottomControlView.setSoundSelected(this.presenter.isAudioEnabled());
        } else {
            this.bottomControlViewHor.setSoundSelected(this.presenter.isAudioEnabled());
        }
    }

    /**
     * Shows the landscape bar and posts a hide after 5000 ms without cancelling any earlier
     * pending hide first.
     */
    private void setupWindowSize() {
        this.bottomControlViewHor.setVisibility(View.VISIBLE);
        this.hideHandler.postDelayed(this.hideControlsRunnable, 5000L);
    }

    private void cancelHideControls() {
        this.hideHandler.removeCallbacks(this.hideControlsRunnable);
    }

    /**
     * Removing before posting restarts the timer, so the bar stays up for 5 seconds after the last
     * call.
     */
    private void scheduleHideControls() {
        this.bottomControlViewHor.setVisibility(View.VISIBLE);
        this.hideHandler.removeCallbacks(this.hideControlsRunnable);
        this.hideHandler.postDelayed(this.hideControlsRunnable, 5000L);
    }

    @Override
    protected void createPresenter() {
        // The cast to T is unchecked; T must accept a LivePreviewPresenter2.
        this.presenter = (T) new LivePreviewPresenter2(this);
    }

    @Override
    public void onTitleClick(int id) {

        // Only id 0 closes the hosting activity; other title ids are ignored.
        switch (id) {
            case 0:
                this.getActivity().finish();
                return;
            default:
                break;
        }
    }

    /**
     * The window index is ignored; both bars switch their play icon.
     */
    @Override
    public void updatePlayState(final int window, final int status) {
        bottomControlView.updatePlayState(status);
        bottomControlViewHor.updatePlayState(status);
    }

    /**
     * The base converts the player's time into an offset within the range. For example, range
     * 1000–4600 and time 1600 call updateProgress(window, 600, 3600).
     */
    @Override
    public void seekWindow(int window, long seekTime) {
        super.seekWindow(window, seekTime);
    }

    /**
     * The base records the position first, then both bars redraw.
     */
    @Override
    public void updateProgress(int window, long currentTime, long duration) {
        super.updateProgress(window, currentTime, duration);
        bottomControlView.updateProgress(currentTime, duration);
        bottomControlViewHor.updateProgress(currentTime, duration);
    }

    /**
     * After the base handles the tap, replay and refresh also toggle play/pause in the presenter.
     */
    @Override
    public void onClickAction(int window, WindowPresenter.ClickAction action) {
        super.onClickAction(window, action);
        if (action == WindowPresenter.ClickAction.replay || action == WindowPresenter.ClickAction.refresh) {
            this.presenter.togglePlayPause();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        this.initSnapButton(view);
        this.initViews(view);
    }

    /**
     * Overrides the base wait dialog, so no progress dialog is shown while the file loads.
     */
    @Override
    public void setLoading(boolean isLoading) {

    }

    /**
     * Window selection is not forwarded to the presenter for file playback.
     */
    @Override
    public void onWindowSelected(int window) {

    }

    /**
     * Window moves do not mark the view for refresh here.
     */
    @Override
    public void onPositionChanged(int window, int from, int to) {

    }

    /**
     * The base stores the range for seek conversion before the bars size their seek bars to it.
     */
    @Override
    public void showTimeRange(int window, long start, long end) {
        super.showTimeRange(window, start, end);
        this.bottomControlView.setTimeRange(start, end);
        this.bottomControlViewHor.setTimeRange(start, end);
    }

    /**
     * Binds the play window to the presenter with (1, 1) and turns on auto play.
     */
    @Override
    protected void bindViews(View root) {
        this.presenter.bindWindow(1, 1, this.playWindow);
        this.presenter.setAutoPlay(true);
    }

    /**
     * The base flag always updates, but bar icons are left unchanged while the active window is in
     * frame play.
     */
    @Override
    public void setPlayState(boolean isPlaying) {
        super.setPlayState(isPlaying);
        if (!this.presenter.isFramePlaying(this.presenter.getActiveWindow())) {
            this.bottomControlView.setPlayState(isPlaying);
            this.bottomControlViewHor.setPlayState(isPlaying);
        }
    }

    /**
     * The base has already updated both bars' play icons. The rest runs on the fragment's handler,
     * using the codes the base documents as 1000 playing, 1001 failed and 1002 finished.
     */
    @Override
    public void onWindowStatus(final int window,final int status) {
        super.onWindowStatus(window,status);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On finish, the bars and the window view reset. Otherwise the play state follows
                // the presenter's polling flag.
                if(status == 1002){
                    FilePlayFragment.this.setPlayState(false);
                    FilePlayFragment.this.bottomControlView.reset();
                    FilePlayFragment.this.bottomControlViewHor.reset();
                    if(((LivePreviewPresenter2) presenter).getWindowView(window) != null){
                        ((LivePreviewPresenter2) presenter).getWindowView(window).reset();
                    }
                }else{
                    FilePlayFragment.this.setPlayState(((LivePreviewPresenter2) presenter).isPolling());
                }
                switch (status){
                    // When playing starts, the presenter's current speed is re-applied to the
                    // window view.
                    case 1000:
                        if(((LivePreviewPresenter2) presenter).getWindowView(window) != null){
                            ((LivePreviewPresenter2) presenter).getWindowView(window).setSpeed(((LivePreviewPresenter2) presenter).getSpeed());
                        }
                        break;
                    // On failure the window is unmuted, then closed in the presenter.
                    case 1001:
                        if(((LivePreviewPresenter2) presenter).getWindowView(window) != null){
                            ((LivePreviewPresenter2) presenter).getWindowView(window).setMuted(false);
                        }
                        ((LivePreviewPresenter2) presenter).closeWindow(window);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * No work is done here when paused.
     */
    @Override
    protected void onPauseWork() {

    }

    /**
     * Called from the base onLayoutReady; getArguments is null unless the fragment was built by
     * newInstance.
     */
    @Override
    protected void loadArguments() {
        Bundle arguments = this.getArguments();
        String filePath = arguments.getString(FilePlayFragment.FILE_PATH_KEY);
        this.presenter.setFilePath(filePath);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(PlayResource.layout.play_file_fragment, container, false);
    }


    /**
     * The base keeps the flag, and both bars show it.
     */
    @Override
    public void setFisheyeSelected(boolean selected) {
        super.setFisheyeSelected(selected);
        this.bottomControlView.setFisheyeSelected(selected);
        this.bottomControlViewHor.setFisheyeSelected(selected);

    }

    /**
     * In any orientation other than portrait, this toggles the landscape bar. A visible bar is
     * hidden and its timer cancelled; a hidden bar is shown and auto-hides after 5 seconds.
     */
    @Override
    public void stopWindow(int window) {
        super.stopWindow(window);
        if (this.presenter.getOrientation() != PlayCameraHelper.Orientation.port) {
            if (this.bottomControlViewHor.getVisibility() == View.VISIBLE) {
                this.bottomControlViewHor.setVisibility(View.GONE);
                this.cancelHideControls();
            } else {
                this.setupWindowSize();
            }
        }
    }

    /**
     * Only landscape and portrait update the presenter; for other values the layout below uses the
     * orientation the presenter already holds.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.presenter.setOrientation(PlayCameraHelper.Orientation.land);
            // Entering landscape shows the landscape bar and restarts its hide timer.
            this.scheduleHideControls();
            LogHelper.d("blue", "orientation = ORIENTATION_LANDSCAPE", null);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.presenter.setOrientation(PlayCameraHelper.Orientation.port);
            LogHelper.d("blue", "orientation = ORIENTATION_PORTRAIT", null);
        }

        // Layout, bars, title and sound state are all derived from the presenter's orientation
        // rather than from newConfig.
        this.updateWindowLayout(this.presenter.getOrientation() == PlayCameraHelper.Orientation.port);

        this.updateBottomContainers(this.presenter.getOrientation() == PlayCameraHelper.Orientation.port);
        this.updateTitleVisibility(this.presenter.getOrientation() == PlayCameraHelper.Orientation.port);
        this.updateControlViewState(this.presenter.getOrientation() == PlayCameraHelper.Orientation.port);
    }
}
