/*
 * Runs a camera playback screen. It inflates the layout, wires the title bar, the playback window,
 * the portrait and landscape control views and the record-cut and cloud-storage buttons, then
 * passes user actions to a PlaybackPresenter3. The presenter calls back into view methods here to
 * report play state, play time, timelines and window events. There are two date seek bars, a
 * portrait one and one inside the landscape bottom control view, and most updates are applied to
 * both so they stay in step. Setup order matters: initView must create the landscape view and
 * window container before the seek bar setup and the window sizing use them. Orientation changes
 * go through onConfigurationChanged, which stores the orientation in the presenter before the
 * layout is recomputed.
 */
package com.mm.android.playphone.playback.camera;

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

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.control2.WindowPresenter.ClickAction;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.mvp.contract.TimeBarContract;
import com.mm.android.playmodule.presenter.PlaybackPresenter3;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.playback.PlaybackTimeline;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.ExtraFunction;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.Orientation;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.PushType;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.playcamera.PlayHelper;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView;
import com.mm.android.playphone.playback.camera.controlviews.land.PBBottomControlViewHor;

import java.util.Date;
import java.util.List;

/**
 * Fragment whose presenter type is bounded by PlaybackPresenter3. It is its own listener for
 * clicks, title clicks, time bar requests and seek bar changes, so all those callbacks land in
 * this class.
 */
public class PlaybackFragment<T extends PlaybackPresenter3> extends BasePlaybackFragment<T> implements View.OnClickListener,CommonTitle.TitleClickListener,TimeBarContract.TimeBarPresenter, DateSeekBar.SeekBarChangeListener {
    CommonTitle titleBar;
    DateSeekBar seekBar;
    RelativeLayout windowContainer;
    PBCenterControlView centerControlView;
    PBBottomControlView bottomControlView;
    Handler handler;
    /**
     * Whether the title bar may show in portrait. initListener sets it, and it is true only when
     * the arguments mark a navigation from preview. onConfigurationChanged reads it when the
     * screen returns to portrait.
     */
    boolean showTitle;
    private View controlScrollLayout;
    private LinearLayout menuCutLayout;
    private ImageView cutStartButton;
    private ImageView cutStopButton;
    private View goCloudStorageButton;
    private View cloudStorageLayout;
    private View landControlContainer;
    private PBBottomControlViewHor landBottomControlView;
    /**
     * True from onSeekStarted until 100 ms after onSeekCompleted. While it is true, the runnables
     * posted by updatePlayTime leave both bars' progress alone, so play-time reports cannot pull
     * the thumb away during a drag.
     */
    boolean isSeeking = false;

    public PlaybackFragment() {
    }

    /**
     * With a null bundle no arguments are set, so initListener later skips its whole body,
     * including the call to super.initListener.
     */
    public static PlaybackFragment newInstance(Bundle bundle) {
        PlaybackFragment fragment = new PlaybackFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * The title uses the back icon and the playback string with its right side visible. Its clicks
     * arrive in onTitleClick.
     */
    private void initSnapButton(View contentView) {
        this.titleBar = (CommonTitle) contentView.findViewById(R.id.title);
        this.titleBar.init(R.drawable.mobile_common_nav_icon_back, 0, R.string.fun_playback);
        this.titleBar.setVisibleRight(View.VISIBLE);
        this.titleBar.setOnTitleClickListener(this);
    }

    /**
     * Both bars start at today's date with hours, minutes and seconds set to zero. Starting at
     * 15:42:10, for example, gives today at 00:00:00, and the millisecond part of the current time
     * is kept. This needs landBottomControlView, so initLandControls must run first.
     */
    private void initSeekBar(View containerView) {
        this.seekBar = (DateSeekBar) containerView.findViewById(R.id.playBackSeekBar);
        this.seekBar.setWinIndex(0);
        Date date = new Date(System.currentTimeMillis());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        this.seekBar.setStartDate(date);
        this.seekBar.setOnSeekBarChangeListener(this);
        // The refresh is queued on the bar's message queue rather than run inline, so it happens
        // after the rest of the current initialization.
        this.seekBar.post(new Runnable() {
            @Override
            public void run() {
                PlaybackFragment.this.seekBar.refresh();
            }
        });
        ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setWinIndex(0);
        ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setStartDate(date);
        ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setOnSeekBarChangeListener(this);
    }

    /**
     * Must run before initSeekBar and initControls. It assigns windowContainer, which
     * updateWindowSize needs, and landBottomControlView, which initSeekBar needs.
     */
    private void initLandControls(View contentView) {
        this.windowContainer = (RelativeLayout) contentView.findViewById(R.id.play_window_container);
        this.landBottomControlView = (PBBottomControlViewHor) contentView.findViewById(R.id.land_bottom_control_view);
        ((PBBottomControlViewHor) this.landBottomControlView).setPresenter(this.presenter);
    }

    /**
     * The Handler is bound to the looper of the thread running initView. Presenter callbacks use
     * it to post their UI work, so it has to exist before any of those callbacks arrive.
     */
    private void initControls(View contentView) {
        this.handler = new Handler();
        // Depends on windowContainer having been found in initLandControls.
        this.updateWindowSize();
        this.centerControlView = (PBCenterControlView) contentView.findViewById(R.id.center_control_view);
        this.centerControlView.setPresenter(this.presenter);
        this.bottomControlView = (PBBottomControlView) contentView.findViewById(R.id.bottom_control_view);
        this.bottomControlView.setPresenter(this.presenter);
        this.controlScrollLayout = contentView.findViewById(R.id.playback_control_scroll_layout);
        this.landControlContainer = contentView.findViewById(R.id.land_control_container);
        this.initCutControls(contentView);
        this.initCloudControls(contentView);
    }

    /**
     * The start button's Integer tag records cut state: 0 means start has not been pressed, 1
     * means it has. onSeekCompleted reads this tag. The stop button stays disabled until start is
     * pressed.
     */
    private void initCutControls(View contentView) {
        this.menuCutLayout = (LinearLayout) contentView.findViewById(R.id.playBackMenu_cut);
        this.cutStartButton = (ImageView) contentView.findViewById(R.id.cut_start);
        this.cutStartButton.setTag(Integer.valueOf(0));
        this.cutStartButton.setOnClickListener(this);
        this.cutStopButton = (ImageView) contentView.findViewById(R.id.cut_stop);
        this.cutStopButton.setOnClickListener(this);
        this.cutStopButton.setEnabled(false);
    }

    /**
     * The cloud button starts disabled at half alpha. updateCloudStorageButton enables it once the
     * presenter reports high resolution. The OEM check here is repeated when the screen returns to
     * portrait.
     */
    private void initCloudControls(View contentView) {
        this.goCloudStorageButton = contentView.findViewById(R.id.playback_go_cloud_storeage);
        this.goCloudStorageButton.setOnClickListener(this);
        this.goCloudStorageButton.setAlpha(0.5F);
        this.goCloudStorageButton.setEnabled(false);
        this.cloudStorageLayout = contentView.findViewById(R.id.playback_cloud_storage_layout);
        if(OEMMoudle.instance().isNeedCloudAccount()) {
            this.cloudStorageLayout.setVisibility(View.VISIBLE);
        } else {
            this.cloudStorageLayout.setVisibility(View.GONE);
        }

        ((ImageView) contentView.findViewById(R.id.playback_go_help)).setOnClickListener(this);
    }

    /**
     * In portrait the container is full width. Its height is the smaller of the width and the
     * display height minus the title, control bar and menu heights. For example, on a 1080×1920
     * display with 400 px of bars, available height is 1520, so the height is capped at 1080. On
     * 720×1000 it would be 600. In landscape both sizes become -1, which is MATCH_PARENT.
     */
    private void updateWindowSize() {
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        int wInt = display.getWidth();
        int hInt = display.getHeight();
        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) this.windowContainer.getLayoutParams();
        if(this.presenter.getOrientation() == Orientation.port) {
            int availableHeight = hInt - this.getResources().getDimensionPixelOffset(R.dimen.common_title_height) - this.getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height) - this.getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
            playerLayoutParams.height = availableHeight > wInt?wInt:availableHeight;
            playerLayoutParams.width = wInt;
        } else {
            playerLayoutParams.height = -1;
            playerLayoutParams.width = -1;
        }

        this.windowContainer.setLayoutParams(playerLayoutParams);
    }

    /**
     * Flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, so landscape hides the status bar
     * and portrait restores it. Entering landscape first calls showPortraitControls, which clears
     * both cut ranges and hides the cut menu, and then hides the scroll layout that call has just
     * shown.
     */
    private void updateLayoutForOrientation() {
        if(this.presenter.getOrientation() == Orientation.port) {
            this.getActivity().getWindow().clearFlags(1024);
            this.controlScrollLayout.setVisibility(View.VISIBLE);
            this.seekBar.setVisibility(View.VISIBLE);
            this.landControlContainer.setVisibility(View.GONE);
        } else {
            this.getActivity().getWindow().setFlags(1024, 1024);
            this.showPortraitControls();
            this.controlScrollLayout.setVisibility(View.GONE);
            this.seekBar.setVisibility(View.GONE);
            this.landControlContainer.setVisibility(View.VISIBLE);
        }

        // Copies the selected window's colour and timeline back into both bars after the switch.
        this.updateTimeBarColor(this.playWindow.getSelectedWindowIndex());
    }

    /**
     * Converts using the portrait bar only. Both bars are given the same start date and scale, so
     * they should agree.
     */
    @Override
    public Date positionToDate(float position) {
        return this.seekBar.getDateByProgress(position);
    }

    @Override
    protected void createPresenter() {
        this.presenter = (T) new PlaybackPresenter3(this);
    }

    /**
     * Type 0 pops the fragment back stack and type 2 asks the presenter to notify channels with
     * "multiopen". Any other type does nothing.
     */
    @Override
    public void onTitleClick(int clickType) {
        switch(clickType) {
            case 0:
                this.getFragmentManager().popBackStack();
                break;
            case 2:
                ((PlaybackPresenter3) this.presenter).notifyChannels("multiopen");
        }

    }

    /**
     * While the popup menu is showing, the popup is marked selected when the touch y lies no lower
     * than the play window's screen top plus the popup height. For a window top at 300 and a popup
     * 120 tall, y ≤ 420 selects it. checkZoom then treats a selected popup as a request to stop
     * that window.
     */
    @Override
    public void zoomWindow(int index, float x, float y) {
        super.zoomWindow(index, x, y);
        if(this.popupMenu.isShowing()) {
            int[] locationCoord = new int[2];
            this.playWindow.getLocationOnScreen(locationCoord);
            if(y <= (float) (locationCoord[1] + this.popupMenu.getContentView().getHeight())) {
                this.popupMenu.getContentView().setSelected(true);
            } else {
                this.popupMenu.getContentView().setSelected(false);
            }
        }

    }

    /**
     * Ignores index and status and reads the current playing flag from the presenter for both the
     * center and landscape views.
     */
    @Override
    public void updatePlayState(int index, int status) {
        this.centerControlView.setPlaying(((PlaybackPresenter3) this.presenter).isPlaying());
        ((PBBottomControlViewHor) this.landBottomControlView).setPlaying(((PlaybackPresenter3) this.presenter).isPlaying());
    }

    /**
     * After the base handling, and only when current is 2, posts follow-up work chosen by the
     * presenter's extra function: fisheye refreshes the current window and recordcut reports cut
     * playback. Any other function posts nothing.
     */
    @Override
    public void setPosition(final int index, final int position, final int current) {
        super.setPosition(index, position, current);
        if(current == 2) {
            if(((PlaybackPresenter3) this.presenter).getExtraFunction() == ExtraFunction.fisheye) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PlaybackPresenter3) PlaybackFragment.this.presenter).refreshWindow(((PlaybackPresenter3) PlaybackFragment.this.presenter).getCurrentWindowIndex());
                    }
                });
            } else if(((PlaybackPresenter3) this.presenter).getExtraFunction() == ExtraFunction.recordcut) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PlaybackPresenter3) PlaybackFragment.this.presenter).onRecordCutPlaying();
                    }
                });
            }
        }

    }

    /**
     * Skips the update while either bar is pressed. The progress is computed now from start. At
     * run time the posted runnable also requires the reporting window to still be the selected one
     * and no seek to be in progress, so only the visible window's time moves the bars.
     */
    @Override
    public void updatePlayTime(int index, long start, long end) {
        super.updatePlayTime(index, start, end);
        if(!this.seekBar.isPressed() && !((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().isPressed()) {
            final float progress = ((PlaybackPresenter3) this.presenter).timeToProgress(start);
            final int winIndex = index;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(winIndex == PlaybackFragment.this.playWindow.getSelectedWindowIndex() && !PlaybackFragment.this.isSeeking) {
                        PlaybackFragment.this.seekBar.setProgress(progress);
                        ((PBBottomControlViewHor) PlaybackFragment.this.landBottomControlView).getLandDateSeekBar().setProgress(progress);
                    }

                }
            });
        }

    }

    /**
     * Open asks the presenter to notify channels with "singleopen". Refresh and replay both toggle
     * play/pause.
     */
    @Override
    public void onWindowClick(int index, ClickAction clickAction) {
        super.onWindowClick(index, clickAction);
        if(clickAction == ClickAction.open) {
            ((PlaybackPresenter3) this.presenter).notifyChannels("singleopen");
        } else if(clickAction == ClickAction.refresh || clickAction == ClickAction.replay) {
            ((PlaybackPresenter3) this.presenter).togglePlayPause();
        }

    }

    /**
     * The order is fixed: landscape controls before the seek bar, because initSeekBar uses
     * landBottomControlView, and both before initControls, whose updateWindowSize uses
     * windowContainer.
     */
    @Override
    protected void initView(View containerView) {
        super.initView(containerView);
        this.initSnapButton(containerView);
        this.initLandControls(containerView);
        this.initSeekBar(containerView);
        this.initControls(containerView);
    }

    /**
     * The bar's progress value is passed to the presenter's setSpeed unchanged.
     */
    @Override
    public void onProgressChanged(DateSeekBar seekBar, float progress) {
        ((PlaybackPresenter3) this.presenter).setSpeed(progress);
    }

    @Override
    public void onRangeChanged(DateSeekBar seekBar, float start, float stop) {
    }

    /**
     * The stop button is disabled, the presenter seeks, and the button is re-enabled only if the
     * cut start tag is 1. isSeeking is cleared 100 ms later through the handler, so updatePlayTime
     * runnables already queued before the seek settled still leave the bars alone.
     */
    @Override
    public void onSeekCompleted(DateSeekBar seekBar, long startTime, int speed) {
        this.cutStopButton.setEnabled(false);
        ((PlaybackPresenter3) this.presenter).seekTo(startTime);
        if(this.cutStartButton != null && ((Integer) this.cutStartButton.getTag()).intValue() == 1) {
            this.cutStopButton.setEnabled(true);
        }

        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaybackFragment.this.isSeeking = false;
            }
        }, 100L);
    }

    /**
     * The url and position are handed to the main provider's cloud storage screen.
     */
    @Override
    public void openPlayer(String url, int position) {
        ProviderFactory.getMainProvider().openCloudStorage(this.getActivity(), url, position);
    }

    /**
     * Leaves cut mode on both bars before asking the presenter to download the record.
     */
    @Override
    public void onRecordDownloaded(String path, String fileName) {
        this.showPortraitControls();
        ((PlaybackPresenter3) this.presenter).downloadRecord();
    }

    @Override
    public void openChannelList(List<Integer> channelIds, String lightParams) {
        ProviderFactory.getMainProvider().openChannelList(this.getActivity(), channelIds, lightParams, this.getParentFragment());
    }

    /**
     * Applies to both bars. moveWindow disables touch while the current window is recording.
     */
    @Override
    public void setTouchEnabled(boolean enabled) {
        this.seekBar.setCanTouch(enabled);
        ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setCanTouch(enabled);
    }

    @Override
    public void setProgress(float progress) {
        this.seekBar.setProgress(progress);
        ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setProgress(progress);
    }

    /**
     * Refreshes the cloud button and the center view's state for the given window's status.
     */
    @Override
    public void updateWindowControls(int index) {
        this.updateCloudStorageButton();
        this.centerControlView.updateWindowState(((PlaybackPresenter3) this.presenter).getWindowStatus(index));
    }

    /**
     * Stops the window, then reports position -1 with a play state the main provider derives from
     * the channel id. Through setPosition this can trigger the fisheye or record-cut follow-up.
     */
    @Override
    public void switchStream(int index, int channelId, int streamId) {
        ((PlaybackPresenter3) this.presenter).stopWindow(index);
        this.setPosition(index, -1, ProviderFactory.getMainProvider().convertPlayState(this.getActivity(), channelId, ""));
    }

    /**
     * Binds a 4 by 4 window layout. initListener rebinds to 1 by 1 for push and preview arrivals.
     */
    @Override
    protected void bindViews(View containerView) {
        ((PlaybackPresenter3) this.presenter).bindWindow(4, 4, this.playWindow);
    }

    /**
     * Marks a seek in progress, disables cut stop and cancels the presenter's timers.
     * onSeekCompleted undoes the flag and the button state.
     */
    @Override
    public void onSeekStarted(DateSeekBar seekBar, float startTime, float stopTime) {
        this.isSeeking = true;
        this.cutStopButton.setEnabled(false);
        ((PlaybackPresenter3) this.presenter).cancelTimers();
    }

    /**
     * Pushes the playing, paused and recording state to the center, bottom and landscape views and
     * rechecks the cloud button. The paused and recording values come from the presenter, not from
     * the argument.
     */
    @Override
    public void setPlayingState(boolean playing) {
        super.setPlayingState(playing);
        this.centerControlView.setPlaying(playing);
        this.bottomControlView.setPaused(((PlaybackPresenter3) this.presenter).isCurrentPaused());
        this.setRecordSelected(((PlaybackPresenter3) this.presenter).isCurrentRecording());
        this.updateCloudStorageButton();
        ((PBBottomControlViewHor) this.landBottomControlView).setPlaying(playing);
        ((PBBottomControlViewHor) this.landBottomControlView).setPaused(((PlaybackPresenter3) this.presenter).isCurrentPaused());
    }

    /**
     * A finishing activity returns true without the base check. A selected popup stops the window,
     * refreshes the bars, dismisses the popup and returns true. Otherwise any popup is dismissed
     * and the base class decides.
     */
    @Override
    public boolean checkZoom(int index, float x, float y) {
        if(this.getActivity().isFinishing()) {
            return true;
        } else if(this.popupMenu != null && this.popupMenu.getContentView().isSelected()) {
            ((PlaybackPresenter3) this.presenter).stopWindow(index);
            this.refreshTimeBars(index);
            this.popupMenu.dismiss();
            return true;
        } else {
            if(this.popupMenu != null) {
                this.popupMenu.dismiss();
            }

            return super.checkZoom(index, x, y);
        }
    }

    /**
     * Reads from the portrait bar only.
     */
    @Override
    public float getProgress() {
        return this.seekBar.getProgress();
    }

    /**
     * Marks the cut start on both bars.
     */
    @Override
    public void setCutStartProgress(float startDate) {
        this.seekBar.setCutStartProgress(startDate);
        ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setCutStartProgress(startDate);
    }

    /**
     * Each bar is null-checked before refresh, and the center view is then resynced with the
     * presenter's playing flag.
     */
    @Override
    public void refreshTimeBars(int index) {
        if(this.seekBar != null) {
            this.seekBar.refresh();
        }

        PBBottomControlViewHor landView = (PBBottomControlViewHor) this.landBottomControlView;
        if(landView.getLandDateSeekBar() != null) {
            landView.getLandDateSeekBar().refresh();
        }

        this.centerControlView.setPlaying(((PlaybackPresenter3) this.presenter).isPlaying());
    }

    /**
     * Handling is posted to the handler after the base swap, so it runs after the current call
     * returns. Every window view lookup is null-checked before its flag is set.
     */
    @Override
    public void swapWindows(final int index, final int eventType) {
        super.swapWindows(index, eventType);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Outcomes by event code: -2147483269 and 1006 only mark the view failed. 1000
                // recolors the bars and fires the finish listener. 1001 marks failed, closes the
                // window and fires the finish listener. 1003 only closes. 1004 closes and then
                // marks finished. Any other code does nothing.
                switch(eventType) {
                    case -2147483269:
                        if(((PlaybackPresenter3) PlaybackFragment.this.presenter).getWindowView(index) != null) {
                            ((PlaybackPresenter3) PlaybackFragment.this.presenter).getWindowView(index).setPlayFailed(true);
                        }
                        break;
                    case 1000:
                        PlaybackFragment.this.updateTimeBarColor(index);
                        if(PlaybackCallbacks.finishListener != null) {
                            PlaybackCallbacks.finishListener.onFinish();
                        }
                        break;
                    case 1001:
                        if(((PlaybackPresenter3) PlaybackFragment.this.presenter).getWindowView(index) != null) {
                            ((PlaybackPresenter3) PlaybackFragment.this.presenter).getWindowView(index).setPlayFailed(true);
                        }

                        ((PlaybackPresenter3) PlaybackFragment.this.presenter).closeWindow(index);
                        if(PlaybackCallbacks.finishListener != null) {
                            PlaybackCallbacks.finishListener.onFinish();
                        }
                        break;
                    case 1003:
                        ((PlaybackPresenter3) PlaybackFragment.this.presenter).closeWindow(index);
                        break;
                    case 1004:
                        ((PlaybackPresenter3) PlaybackFragment.this.presenter).closeWindow(index);
                        if(((PlaybackPresenter3) PlaybackFragment.this.presenter).getWindowView(index) != null) {
                            ((PlaybackPresenter3) PlaybackFragment.this.presenter).getWindowView(index).setPlayFinished(true);
                        }
                        break;
                    case 1006:
                        if(((PlaybackPresenter3) PlaybackFragment.this.presenter).getWindowView(index) != null) {
                            ((PlaybackPresenter3) PlaybackFragment.this.presenter).getWindowView(index).setPlayFailed(true);
                        }
                }

            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch. The positive button opens cloud
     * storage with the package name and creation way. The negative button only dismisses the
     * dialog.
     */
    @Override
    public void showBuyDialog(final String packageName, final int createWay) {
        (new CommonAlertDialog.Builder(this.getActivity())).setMessage(R.string.cloud_no_package_tips).setCancelable(false).setPositiveButton(R.string.cloud_no_package_go_buy, new CommonAlertDialog.ClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                ProviderFactory.getMainProvider().openCloudStorage(PlaybackFragment.this.getActivity(), packageName, createWay);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Applies the record selection to the base, bottom and landscape views.
     */
    @Override
    public void setRecordSelected(boolean selected) {
        super.setRecordSelected(selected);
        this.bottomControlView.setRecordSelected(selected);
        ((PBBottomControlViewHor) this.landBottomControlView).setRecordSelected(selected);
    }

    /**
     * Presenter state is restored from the fragment arguments only once the layout is ready.
     */
    @Override
    protected void onLayoutReady() {
        ((PlaybackPresenter3) this.presenter).onRestore(this.getArguments());
    }

    /**
     * Marks the cut stop on both bars.
     */
    @Override
    public void setCutStopProgress(float stopDate) {
        this.seekBar.setCutStopProgress(stopDate);
        ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setCutStopProgress(stopDate);
    }

    /**
     * After the base move, the bars, the play state, touch enabling and the window controls are
     * all resynced for the from index.
     */
    @Override
    public void moveWindow(int from, int to) {
        super.moveWindow(from, to);
        this.updateTimeBarColor(from);
        this.setPlayingState(((PlaybackPresenter3) this.presenter).isPlaying());
        this.setTouchEnabled(!((PlaybackPresenter3) this.presenter).isCurrentRecording());
        this.updateWindowControls(from);
    }

    /**
     * Mirrors the fisheye selection into the bottom and landscape views.
     */
    @Override
    public void setFisheyeSelected(boolean selected) {
        super.setFisheyeSelected(selected);
        this.bottomControlView.setFisheyeSelected(selected);
        ((PBBottomControlViewHor) this.landBottomControlView).setFisheyeSelected(selected);
    }

    /**
     * In landscape the control bar is shown again unless needRefresh was set. needRefresh is
     * cleared on every call, so it suppresses the bar for one stop at most.
     */
    @Override
    public void stopWindow(int index) {
        super.stopWindow(index);
        if(!this.needRefresh && ((PlaybackPresenter3) this.presenter).getOrientation() == Orientation.land) {
            ((PBBottomControlViewHor) this.landBottomControlView).showControlBar();
        }

        this.needRefresh = false;
    }

    /**
     * Leaves cut mode: clears the cut marks on both bars, shows the scroll controls and hides the
     * cut menu.
     */
    @Override
    public void showPortraitControls() {
        this.seekBar.clearCut();
        this.controlScrollLayout.setVisibility(View.VISIBLE);
        this.menuCutLayout.setVisibility(View.GONE);
        ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().clearCut();
    }

    /**
     * The device menu shows only when the arrival is neither an alarm-box push nor a common push
     * and the extra function is common.
     */
    @Override
    public void onWindowSelected(int index) {
        super.onWindowSelected(index);
        if(((PlaybackPresenter3) this.presenter).getPushType() != PushType.alarmbox_push && ((PlaybackPresenter3) this.presenter).getPushType() != PushType.common_push) {
            if(((PlaybackPresenter3) this.presenter).getExtraFunction() == ExtraFunction.common) {
                this.showDeviceMenu();
            }
        }

    }

    /**
     * Maps the window type to a fill colour resource for both bars: 0 green, 1 red, 2 yellow, -1
     * all, 3 smart. Any other type keeps the current colour. A saved timeline then copies its
     * window index, start date, clip rects, scale and progress into both bars. Without one, the
     * bars are only refreshed.
     */
    public void updateTimeBarColor(int index) {
        int winType = ((PlaybackPresenter3) this.presenter).getWindowTypes()[index];
        if(winType == 0) {
            this.seekBar.setFillColoe(this.getResources().getColor(R.color.colour_video_greeen_timebg_n));
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setFillColoe(this.getResources().getColor(R.color.colour_video_greeen_timebg_n));
        } else if(winType == 1) {
            this.seekBar.setFillColoe(this.getResources().getColor(R.color.colour_video_red_timebg_n));
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setFillColoe(this.getResources().getColor(R.color.colour_video_red_timebg_n));
        } else if(winType == 2) {
            this.seekBar.setFillColoe(this.getResources().getColor(R.color.colour_video_yellow_timebg_n));
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setFillColoe(this.getResources().getColor(R.color.colour_video_yellow_timebg_n));
        } else if(winType == -1) {
            this.seekBar.setFillColoe(this.getResources().getColor(R.color.colour_video_all_timebg_n));
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setFillColoe(this.getResources().getColor(R.color.colour_video_all_timebg_n));
        } else if(winType == 3) {
            this.seekBar.setFillColoe(this.getResources().getColor(R.color.colour_video_smart_timebg_n));
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setFillColoe(this.getResources().getColor(R.color.colour_video_smart_timebg_n));
        }

        PlaybackTimeline timeline = ((PlaybackPresenter3) this.presenter).getTimeline(index);
        if(timeline != null) {
            this.seekBar.setWinIndex(timeline.getWinIndex());
            this.seekBar.setStartDate(timeline.getStartDate());
            this.seekBar.setClipRects(timeline.getClipRects());
            this.seekBar.setScale(timeline.getScale());
            this.seekBar.setProgress(timeline.getProgress());
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setWinIndex(timeline.getWinIndex());
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setStartDate(timeline.getStartDate());
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setClipRects(timeline.getClipRects());
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setScale(timeline.getScale());
            ((PBBottomControlViewHor) this.landBottomControlView).getLandDateSeekBar().setProgress(timeline.getProgress());
        } else {
            this.refreshTimeBars(index);
        }

    }

    /**
     * Returns the extra function to common, refreshes the bars and the current window, and clears
     * record selection in both control views.
     */
    @Override
    public void resetPlayback() {
        super.resetPlayback();
        ((PlaybackPresenter3) this.presenter).setExtraFunction(ExtraFunction.common);
        this.refreshTimeBars(PlayConstants.noIndex);
        ((PlaybackPresenter3) this.presenter).refreshWindow(((PlaybackPresenter3) this.presenter).getCurrentWindowIndex());
        this.bottomControlView.setRecordSelected(false);
        ((PBBottomControlViewHor) this.landBottomControlView).setRecordSelected(false);
    }

    /**
     * Registers this fragment with the main provider.
     */
    @Override
    public void registerPlaybackListener() {
        ProviderFactory.getMainProvider().bindPlaybackFragment(this);
    }

    /**
     * Enters cut mode: hides the scroll controls, shows the cut menu, resets the start tag to 0
     * and dims stop. The int setAlpha on ImageView takes 0 to 255, so 76 is about 30 percent.
     */
    @Override
    public void refreshBar() {
        this.controlScrollLayout.setVisibility(View.GONE);
        this.menuCutLayout.setVisibility(View.VISIBLE);
        this.cutStartButton.setTag(Integer.valueOf(0));
        this.cutStopButton.setEnabled(false);
        this.cutStopButton.setAlpha(76);
    }

    /**
     * Cut start saves the time range, sets the tag to 1 and enables stop at full alpha (255). Cut
     * stop sets the end time. Help opens the help screen. The cloud button asks the presenter to
     * ensure a connection.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.cut_start) {
            ((PlaybackPresenter3) this.presenter).saveTimeRange();
            this.cutStartButton.setTag(Integer.valueOf(1));
            this.cutStopButton.setEnabled(true);
            this.cutStopButton.setAlpha(255);
        } else if(view.getId() == R.id.cut_stop) {
            ((PlaybackPresenter3) this.presenter).setEndTime();
        } else if(view.getId() == R.id.playback_go_help) {
            PlayHelper.showHelp(this.getActivity());
        } else if(view.getId() == R.id.playback_go_cloud_storeage) {
            ((PlaybackPresenter3) this.presenter).ensureConnected();
        }

    }

    /**
     * 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT. The presenter's
     * orientation must be set before updateWindowSize and updateLayoutForOrientation, which read
     * it. Any other value leaves the stored orientation as it was, but the size and layout are
     * still recomputed. The super call runs last.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.orientation == 2) {
            ((PlaybackPresenter3) this.presenter).setOrientation(Orientation.land);
            ProviderFactory.getMainProvider().onLandscape(this);
            this.cloudStorageLayout.setVisibility(View.GONE);
            this.titleBar.setVisibility(View.GONE);
            ((PBBottomControlViewHor) this.landBottomControlView).onEnterLandscape();
        } else if(newConfig.orientation == 1) {
            ((PlaybackPresenter3) this.presenter).setOrientation(Orientation.port);
            // The title returns only if initListener allowed it.
            if(this.showTitle) {
                this.titleBar.setVisibility(View.VISIBLE);
            }

            if(OEMMoudle.instance().isNeedCloudAccount()) {
                this.cloudStorageLayout.setVisibility(View.VISIBLE);
            } else {
                this.cloudStorageLayout.setVisibility(View.GONE);
            }
        }

        this.updateWindowSize();
        this.updateLayoutForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Inflates without attaching, so the framework adds the view to the container itself.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_playback_fragment, container, false);
    }

    /**
     * A PlayControlEvent carrying the multi-open message triggers "multiopen" unless the click
     * throttle reports a fast double click. "CODE_QUERY_OVER" hides the progress and, if a request
     * is pending, cancels it and replays the window at noIndex.
     */
    @Override
    public void onMessageEvent(StringEvent event) {
        super.onMessageEvent(event);
        String action = event.getMessage();
        if(event instanceof PlayControlEvent) {
            if(PlayControlEvent.multiOpenMessage.equalsIgnoreCase(action) && !ClickThrottle.isFastDoubleClick()) {
                ((PlaybackPresenter3) this.presenter).notifyChannels("multiopen");
            }
        } else if("CODE_QUERY_OVER".equals(action)) {
            this.hideProgress();
            if(((PlaybackPresenter3) this.presenter).isRequesting()) {
                ((PlaybackPresenter3) this.presenter).cancelRequest();
                ((PlaybackPresenter3) this.presenter).playWindow(PlayConstants.noIndex);
            }
        }

    }

    /**
     * The button is enabled at full alpha only when the presenter reports high resolution for
     * noIndex. Otherwise it is disabled at half alpha.
     */
    public void updateCloudStorageButton() {
        if(((PlaybackPresenter3) this.presenter).isHighResolution(PlayConstants.noIndex)) {
            this.goCloudStorageButton.setEnabled(true);
            this.goCloudStorageButton.setAlpha(1.0F);
        } else {
            this.goCloudStorageButton.setEnabled(false);
            this.goCloudStorageButton.setAlpha(0.5F);
        }

    }

    /**
     * Runs only when arguments exist. A push, alarm-box push or preview arrival rebinds to a
     * single full-screen window and hides the multi-window controls in the bottom, landscape and
     * center views.
     */
    @Override
    protected void initListener() {
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
            boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
            boolean isPreviewToPlayback = PushType.preview_nav.name().equalsIgnoreCase(bundle.getString("data_form_param"));
            if(isAlarmBoxPushEvent || isPushEvent || isPreviewToPlayback) {
                ((PlaybackPresenter3) this.presenter).bindWindow(1, 1, this.playWindow);
                ((PlaybackPresenter3) this.presenter).setFullScreen(true);
                this.bottomControlView.hideMultiWindow();
                ((PBBottomControlViewHor) this.landBottomControlView).hideMultiWindow();
                this.centerControlView.hideMultiWindow();
            }

            // The title shows only for a preview navigation, and showTitle keeps that choice for
            // later portrait switches.
            this.showTitle = false;
            if(isPreviewToPlayback) {
                this.showTitle = true;
            }

            this.titleBar.setVisibility(this.showTitle ?View.VISIBLE: View.GONE);
            // The base listener setup is reached only inside this branch, so a fragment created
            // without arguments never calls it.
            super.initListener();
        }

    }
}
