/*
 * Drives the horizontal bottom control bar for file playback: it inflates the bar's layout, binds
 * its buttons and seek bar, and forwards every button click to a LivePreviewPresenter2. The
 * presenter pushes the time range through updateTimeRange and the position through setCurrentTime,
 * and both are applied on the handler's thread. Those updates branch on the file type: mp4 files
 * show a duration-based clock from zero, while other files show clock times built from startTime.
 * startTime is the shared origin: progress is position minus startTime, and seek labels add it
 * back. The presenter must be set before setupPopup, the time updates, resets or clicks, and
 * setupPopup must run before any seek gesture, because the seek callbacks use the popup.
 */
package com.mm.android.playphone.pfile.controlviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.presenter.LivePreviewPresenter2;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popup.PopupManager;
import com.mm.android.playmodule.views.popup.SeekTimePopup;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;

/**
 * Acts as the click listener for every bound button and as the seek bar's drag listener.
 */
public class FileBottomControlViewHor extends BaseView implements DVRSeekBar.SeekBarListener {
    private ImageView captureButton;
    private ImageView soundButton;
    private ImageView fisheyeButton;
    private ImageView playButton;
    private ImageView slowButton;
    private ImageView fastButton;
    private ImageView frameButton;

    private TextView startTimeView;
    private TextView endTimeView;
    private DVRSeekBar seekBar;

    /** 起始时间，即播放时间进度的原点 */
    private long startTime, endTime;

    /**
     * Stays null until setupPopup runs, so a drag before that call fails in the seek callbacks.
     */
    SeekTimePopup timeTipPopup;
    View anchorView;
    LivePreviewPresenter2 playController;
    PopupManager popupFactory;
    Activity activity;

    /**
     * Computed in onSeekStart and reused by every onSeekMove of the same drag.
     */
    private int tipY = 0;
    /**
     * Zero means the drawables have not been measured yet; onSeekStart fills this and
     * timeBgHalfWidth on first use.
     */
    private int thumbWidth = 0;
    private int timeBgHalfWidth = 40;
    /**
     * Holds the seek bar's screen position, captured at seek start and used to turn touch x into
     * screen x.
     */
    private int[] locationOnScreen = new int[2];
    /**
     * Bound to the looper of the thread that builds the view, so posted updates touch the views on
     * that thread.
     */
    Handler handler = new Handler();

    public FileBottomControlViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Draws one clip from 0 to the offset to mark the played part. For example, startTime 0 and
     * position 75 give progress 75 and a label formatted from 75. While the bar is pressed, the
     * bar is left alone so an ongoing drag is not overwritten, but the label and tag still update.
     */
    private void updateMp4Progress(long progressSecond) {
        // The long difference is cast to int, so offsets beyond the int range wrap.
        int newProgress = (int) (progressSecond - startTime);
        ArrayList<ClipRect> listTimeBar = new ArrayList<>();
        listTimeBar.add(new ClipRect(0L, newProgress));
        if (!seekBar.isPressed()) {
            seekBar.setClipRects(listTimeBar);
            seekBar.setProgress(newProgress);
        }
        startTimeView.setTag(Integer.valueOf(newProgress));
        startTimeView.setText(DateUtil.formatTime(progressSecond));
    }

    private void inflateLayout(Context context) {
        // The layout is attached to this view before bindViews, which looks the children up in it.
        LayoutInflater.from(context).inflate(PlayResource.layout.play_file_bottom_control_hor, this);
        bindViews();
    }

    private void bindViews() {
        seekBar = (DVRSeekBar) findViewById(PlayResource.id.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        captureButton = (ImageView) findViewById(PlayResource.id.capture_btn);
        captureButton.setOnClickListener(this);

        soundButton = (ImageView) findViewById(PlayResource.id.sound_btn);
        soundButton.setOnClickListener(this);

        fisheyeButton = (ImageView) findViewById(PlayResource.id.fisheye_btn);
        fisheyeButton.setOnClickListener(this);
        // Fisheye visibility is decided once, at bind time, from the provider's supported-function
        // list.
        if (ProviderFactory.getMainProvider().getSupportedFunctions().contains("FishEye")) {
            fisheyeButton.setVisibility(VISIBLE);
        } else {
            fisheyeButton.setVisibility(GONE);
        }

        playButton = (ImageView) findViewById(PlayResource.id.play_btn);
        playButton.setOnClickListener(this);

        slowButton = (ImageView) findViewById(PlayResource.id.play_slow_btn);
        slowButton.setOnClickListener(this);

        fastButton = (ImageView) findViewById(PlayResource.id.play_fast_btn);
        fastButton.setOnClickListener(this);

        frameButton = (ImageView) findViewById(PlayResource.id.play_frame_btn);
        frameButton.setOnClickListener(this);

        startTimeView = (TextView) findViewById(PlayResource.id.start_time);
        endTimeView = (TextView) findViewById(PlayResource.id.end_time);
    }

    /**
     * Resets the bar for an mp4 file: max is the duration, progress returns to zero, and the start
     * label and tag go back to zero.
     */
    private void setDuration(long duration) {
        seekBar.setMax(duration);
        String end = DateUtil.formatTime(duration);
        seekBar.setDVR(false);
        seekBar.setProgress(0.0F);
        startTimeView.setText("00:00:00");
        endTimeView.setText(end);
        startTimeView.setTag(Integer.valueOf(0));
        seekBar.invalidate();
    }


    /**
     * Unlike the mp4 path, this updates the bar even while it is pressed, and the label shows the
     * absolute time t.
     */
    private void updateLiveTime(long t) {
        int newProgress = (int) (t - startTime);
        ArrayList<ClipRect> rects = new ArrayList<>();
        rects.add(new ClipRect(0L, newProgress));
        seekBar.setClipRects(rects);
        seekBar.setProgress(newProgress);
        startTimeView.setText(new Time(t).toShortString());
    }

    /**
     * The bar spans only the width of the range. For example, 1000 to 61000 gives a max of 60000,
     * and the labels show the two absolute times.
     */
    public void setTimeRange(long startTimeMillis, long endTimeMillis) {
        String start = new Time(startTimeMillis).toShortString();
        String end = new Time(endTimeMillis).toShortString();
        seekBar.setMax(endTimeMillis - startTimeMillis);
        seekBar.setDVR(false);
        seekBar.setProgress(0.0F);
        startTimeView.setText(start);
        endTimeView.setText(end);

        seekBar.invalidate();

    }

    /**
     * Reads the file type from the presenter, so it needs setPlayController first.
     */
    public void resetProgress() {
        seekBar.reset();
        if(playController.getFileType() == PlayCameraHelper.RecordFormat.mp4.ordinal()) {
            startTimeView.setText("00:00:00");
        } else {
            String start = new Time(startTime).toShortString();
            startTimeView.setText(start);
        }
    }

    public void updatePlayState(int state) {
        if (state == PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal()) {
            playButton.setImageResource(PlayResource.drawable.livepreview_window_stop_n);
        } else {
            playButton.setImageResource(PlayResource.drawable.livepreview_window_play_n);
        }
    }

    /**
     * The file type is checked when the posted task runs, not when this is called.
     */
    public void setCurrentTime(final long currentTime, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(playController.getFileType() == PlayCameraHelper.RecordFormat.mp4.ordinal()){
                    updateMp4Progress(currentTime);
                } else {
                    updateLiveTime(currentTime);
                }
            }
        });

    }

    /**
     * Shows the popup immediately, in portrait form when the presenter reports portrait, so the
     * presenter must already be set.
     */
    public void setupPopup(Activity activity, PopupManager popupFactory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popupFactory = popupFactory;
        timeTipPopup = (SeekTimePopup) this.popupFactory.showPopup(this.activity, PopupManager.PopupType.playback_time, playController.getScreenOrientation() == PlayCameraHelper.Orientation.port, playController);
    }

    public void setPlayController(LivePreviewPresenter2 playController) {
        this.playController = playController;
    }

    /**
     * A value equal to max is pulled back by one (max 60000 seeks to 59999) so the seek target
     * stays inside the range. The value is an offset from the start of the range.
     */
    @Override
    public void onSeekStop(DVRSeekBar seekBar) {
        timeTipPopup.dismiss();
        int value = (int) seekBar.getProgress();
        if (value == seekBar.getMax()) {
            value--;
        }
        playController.seekTo(0,value);
    }

    /**
     * Places the tip at the touch x plus the bar's screen x, minus half the tip background, plus
     * half the thumb. Its text is progress plus startTime, formatted per file type.
     */
    @Override
    public void onSeekMove(DVRSeekBar seekBar, float x, float y) {
        int timeTipX = (int) (x) + locationOnScreen[0] - timeBgHalfWidth;
        long progress = (long) seekBar.getProgress();
        String time;
        if(playController.getFileType() == PlayCameraHelper.RecordFormat.mp4.ordinal()) {
            time = DateUtil.formatTime(progress + startTime);
        } else {
            time = new Time(progress + startTime).toShortString();
        }
        timeTipPopup.showTime(time, timeTipX + thumbWidth / 2, tipY);
    }

    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(PlayResource.drawable.livepreview_window_stop_n);
        } else {
            playButton.setImageResource(PlayResource.drawable.livepreview_window_play_n);
        }
    }

    /**
     * The fields change at once on the caller's thread, while the views update later on the
     * handler. mp4 files only use the span, so their start label reads zero.
     */
    public void updateTimeRange(final long startTime, final long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(playController.getFileType() == PlayCameraHelper.RecordFormat.mp4.ordinal()) {
                    setDuration(endTime - startTime);
                } else {
                    setTimeRange(startTime, endTime);
                }
            }
        });
    }
    /**
     * Drawables are measured lazily on the first drag. If the thumb's intrinsic width is zero,
     * they are measured again on each drag. tipY is the bar's screen top minus 26 minus the thumb
     * width; for example, a top of 900 and a thumb of 30 give 844. The tip text is cleared until
     * the first move.
     */
    @Override
    public void onSeekStart(DVRSeekBar seekBar, float x, float y) {
        if (thumbWidth == 0) {
            timeBgHalfWidth = getResources().getDrawable(PlayResource.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            thumbWidth = getResources().getDrawable(PlayResource.drawable.thumb).getIntrinsicWidth();
        }
        seekBar.getLocationOnScreen(locationOnScreen);
        int timeTipX = (int) (x) + locationOnScreen[0] - timeBgHalfWidth;
        tipY = locationOnScreen[1] - 26 - thumbWidth;
        timeTipPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, timeTipX + thumbWidth / 2, tipY);
        timeTipPopup.setTimeText(null);
    }

    public void setSoundSelected(boolean on) {
        soundButton.setSelected(on);
    }

    public void setFisheyeSelected(boolean on) {
        fisheyeButton.setSelected(on);
    }

    /**
     * Dispatches on the clicked view's id. The sound button is reselected from the presenter's
     * state after the toggle. The fisheye toggle asks to enable the effect when the current extra
     * function is not fisheye, and to disable it otherwise.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id ==PlayResource.id.capture_btn) {
            playController.captureSnapshot(PlayConstants.noIndex);

        } else if (id == PlayResource.id.sound_btn) {
            playController.toggleSound(PlayConstants.noIndex);
            setSoundSelected(playController.isSoundOn());
        } else if (id== PlayResource.id.fisheye_btn) {
            playController.toggleFisheye(PlayConstants.noIndex,playController.getExtraFunction() != PlayCameraHelper.ExtraFunction.fisheye);

        } else if (id == PlayResource.id.play_btn) {
            playController.togglePlayPause();
        } else if (id == PlayResource.id.play_slow_btn) {
            playController.changeSpeed(false);
        } else if (id == PlayResource.id.play_fast_btn) {
            playController.changeSpeed(true);
        } else if (id ==PlayResource.id.play_frame_btn) {
            playController.enterFramePlay();
        }
    }

    /**
     * GONE also removes the bar from layout, not just from sight.
     */
    public void setControlViewVisible(boolean isVisible) {
        if (isVisible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    // Names the file screen uses.

    public void setPresenter(LivePreviewPresenter2 presenter) {
        // Must come before setupPopup, the posted time updates, resets and clicks, which all read
        // the presenter.
        setPlayController(presenter);
    }

    /** Current position and length of the file (seconds). */
    public void updateProgress(long currentTime, long total) {
        setCurrentTime(currentTime, total);
    }

    public void setPlayState(boolean isPlaying) {
        setPlaying(isPlaying);
    }

    public void reset() {
        // Delegates to resetProgress, so it too needs the presenter set.
        resetProgress();
    }
}
