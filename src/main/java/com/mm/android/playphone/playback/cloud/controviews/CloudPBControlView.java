/*
 * A cloud-playback control bar: it inflates a layout with a seek bar, current and total time
 * labels, and play and sound buttons, and it passes user actions to a CloudPlaybackPresenter. Call
 * setPresenter before updateProgress, initTimePopup, any click or any seek callback, because each
 * of these uses the presenter. Call initTimePopup before the first drag, because the touch
 * callbacks use timePopup and anchorView. Dragging shows a floating time label placed from the
 * seek bar's screen position, and releasing the bar asks the presenter to move playback to the
 * chosen offset.
 */
package com.mm.android.playphone.playback.cloud.controviews;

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
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popup.PopupManager;
import com.mm.android.playmodule.views.popup.SeekTimePopup;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.List;

public class CloudPBControlView extends BaseView implements View.OnClickListener, DVRSeekBar.SeekBarListener {
    private ImageView startButton;
    private ImageView soundButton;
    private DVRSeekBar seekBar;
    private TextView timeText;
    private TextView allTimeText;
    /**
     * Range start in milliseconds, as given to setTimeRange; it is divided by 1000 before being
     * formatted.
     */
    private long startTime;
    private int popupY = 0;
    /**
     * Zero means the drawable sizes have not been read yet; the first drag fills this and
     * popupOffsetX.
     */
    private int thumbWidth = 0;
    /**
     * Default 40, replaced on the first drag by half the intrinsic width of the popup background.
     */
    private int popupOffsetX = 40;
    private int[] seekBarLocation = new int[2];
    /**
     * Created with the view, so posted updates run on the looper of the constructing thread.
     */
    Handler handler = new Handler();

    CloudPlaybackPresenter presenter;
    SeekTimePopup timePopup;
    View anchorView;
    Activity activity;
    PopupManager playbackHelper;

    public CloudPBControlView(Context context) {
        super(context);
        init(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context paramContext) {
        LayoutInflater.from(paramContext).inflate(PlayResource.layout.play_cloud_playback_control, this);

        findViews();
    }

    private void findViews() {
        this.seekBar = (DVRSeekBar) findViewById(PlayResource.id.playback_cloud_seekbar);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.timeText = (TextView) findViewById(PlayResource.id.playback_cloud_time);
        this.allTimeText = (TextView) findViewById(PlayResource.id.playback_cloud_all_time);
        this.startButton = (ImageView) findViewById(PlayResource.id.playback_cloud_menu_start);
        this.startButton.setOnClickListener(this);
        this.soundButton = (ImageView) findViewById(PlayResource.id.playback_cloud_menu_sound);
        this.soundButton.setOnClickListener(this);
    }

    public void resetProgress() {
        this.seekBar.reset();
        this.timeText.setText(new Time(this.startTime / 1000).toShortString());
    }

    public void updateProgress(final long c) {
        // The offset from the presenter's start time is used as seek bar progress, so it must be
        // in the same units as the max set in setTimeRange; for example, c = 1,000,120 with start
        // 1,000,000 gives progress 120.
        final int offsetTime = (int) (c - presenter.getStartTime());
        final List<ClipRect> clipRects = new ArrayList<>();
        clipRects.add(new ClipRect(0L, offsetTime));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While the user holds the bar, the clip and thumb are left alone so the drag is
                // not overridden; the time label still updates.
                if (!CloudPBControlView.this.seekBar.isPressed()) {
                    CloudPBControlView.this.seekBar.setClipRects(clipRects);
                    CloudPBControlView.this.seekBar.setProgress(offsetTime);
                }
                CloudPBControlView.this.timeText.setText(new Time(c).toShortString());
            }
        });
    }

    public void setTimeRange(long startTimeMinSecond, long endTimeMinSecond) {
        this.startTime = startTimeMinSecond;

        this.timeText.setText(new Time(this.startTime / 1000).toShortString());

        this.allTimeText.setText(new Time(endTimeMinSecond / 1000).toShortString());

        this.seekBar.reset();
        // The max is the range length divided by 1000; for example, start 0 and end 3,600,000 give
        // 3600 steps.
        int seekTotal = (int) ((endTimeMinSecond - startTimeMinSecond) / 1000);
        this.seekBar.setMax(seekTotal);
        this.seekBar.setProgress(0.0F);

        this.seekBar.setDVR(false);

        this.seekBar.invalidate();
    }

    public void initTimePopup(Activity act, PopupManager managerx, View anchorView) {
        this.anchorView = anchorView;
        activity = act;
        playbackHelper = managerx;
        // The popup opens in portrait form only when the presenter's screen mode is port.
        timePopup = (SeekTimePopup) playbackHelper.showPopup(activity, PopupManager.PopupType.playback_time,
                presenter.getScreenMode() == PlayCameraHelper.ScreenMode.port, presenter);
    }

    public void setPresenter(CloudPlaybackPresenter pre) {
        presenter = pre;
    }

    @Override
    public void onStopTrackingTouch(DVRSeekBar seekBar) {
        timePopup.dismiss();

        // Float progress is truncated toward zero to a whole step.
        int seek = (int) seekBar.getProgress();
        // stay one step before the end so the seek still lands inside the range
        if (seek == seekBar.getMax()) {
            seek -= 1;
        }
        // The offset from the range start is sent, not an absolute time.
        presenter.updateWindowTime(0, (long) seek);
    }

    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float progress, float delta) {
        // The callback's progress argument is treated as a pixel position: progress 200, bar at
        // screen x 30 and offset 40 give 190, then half the thumb width is added.
        int popupX = (int) progress + seekBarLocation[0] - popupOffsetX;
        long tp = (long) seekBar.getProgress();
        // getProgress supplies the time offset, and adding the start time gives the absolute time
        // shown.
        long time = tp + presenter.getStartTime();
        String string = new Time(time).toShortString();
        timePopup.showTime(string, popupX + thumbWidth / 2, popupY);
    }

    public void updatePlayState() {
        // The selected state mirrors whether the presenter is polling.
        startButton.setSelected(presenter.isPolling());
    }

    @Override
    public void onStartTrackingTouch(DVRSeekBar seekBar, float progress, float delta) {
        int popupX;
        // Sizes are read once and then reused by onProgressChanged.
        if (thumbWidth == 0) {
            popupOffsetX = this.getResources().getDrawable(PlayResource.drawable.playback_body_timebg_n)
                    .getIntrinsicWidth() / 2;
            thumbWidth = this.getResources().getDrawable(PlayResource.drawable.thumb).getIntrinsicWidth();
        }
        // Recomputed on every drag start because the bar may have moved since the last drag;
        // onProgressChanged reuses the cached location and popupY.
        seekBar.getLocationOnScreen(seekBarLocation);
        popupX = (int) progress + seekBarLocation[0] - popupOffsetX;
        // The popup sits 26 px plus one thumb width above the bar; a bar at y 800 with a 30 px
        // thumb gives 744.
        popupY = seekBarLocation[1] - 26 - thumbWidth;
        timePopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                popupX + thumbWidth / 2, popupY);
        timePopup.keepPopup(null);
    }

    public void updateSoundIcon() {
        // The paused state selects the sound-on icon; otherwise the sound-off icon is shown.
        if (presenter.isCurrentPaused()) {
            this.soundButton.setImageResource(PlayResource.drawable.menu_first_soundon);
        } else {
            this.soundButton.setImageResource(PlayResource.drawable.menu_first_soundoff);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayResource.id.playback_cloud_menu_start) {
            presenter.togglePlayPause();
        } else if (id == PlayResource.id.playback_cloud_menu_sound) {
            // The active window is cleared with noIndex, then the icon is refreshed from the
            // presenter's paused state.
            presenter.setActiveWindow(PlayConstants.noIndex);
            updateSoundIcon();
        }
    }

    public void setSeekbarCanTouch(boolean canTouch) {
        this.seekBar.setCanTouch(canTouch);
    }
}
