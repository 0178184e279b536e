/*
 * Bottom control bar for picture playback in portrait layout: it inflates its layout, wires the
 * buttons and seek bar to itself, and sends clicks and seeks to the PlaybackPresenter2 given
 * through setController. setTimeRange sizes the seek bar to the span between a start and an end
 * NET_TIME and marks the recorded regions as offsets from the start. updateProgress then moves the
 * bar to a time's offset from the presenter's start time. While the user drags, the touch
 * callbacks show a SeekTimePopup above the thumb with the absolute time, and on release the
 * progress plus the start timestamp goes to seekTo. setController and attachPopup must both run
 * before any touch, because the touch callbacks use the controller and the popup directly.
 */
package com.mm.android.playphone.playback.image.controlviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.presenter.PlaybackPresenter2;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popup.PopupManager;
import com.mm.android.playmodule.views.popup.SeekTimePopup;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.logic.utility.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class PicPBBottomControlView extends BaseView implements View.OnClickListener, DVRSeekBar.SeekBarListener {

    private ImageView playButton, zoomInButton, zoomOutButton, captureButton,
            switchButton, closeButton;

    private DVRSeekBar seekBar;
    private TextView startTimeLabel, endTimeLabel;
    View anchorView;
    PlaybackPresenter2 controller;
    Activity activity;
    PopupManager popupManager;
    SeekTimePopup popup;

    /**
     * thumbWidth of zero means the drawable sizes have not been read yet; the first touch fills it
     * and replaces popupXOffset, and each touch start recomputes popupY.
     */
    private int popupY = 0, thumbWidth = 0, popupXOffset = 40;
    /**
     * On-screen x and y of the seek bar, refreshed at each touch start and reused by
     * onProgressChanged so the popup follows the finger.
     */
    private int[] seekBarLocation = new int[2];
    /**
     * Built with no Looper argument, so it posts to the thread that created this view; the methods
     * that post may therefore be called from other threads.
     */
    Handler handler = new Handler();

    public PicPBBottomControlView(Context context) {
        super(context);
        initLayout(context);
    }

    public PicPBBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PicPBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, so
        // bindViews can find them.
        LayoutInflater.from(context).inflate(PlayResource.layout.play_playback_pic_control, this);
        bindViews();
    }

    private void bindViews() {
        seekBar = (DVRSeekBar) findViewById(PlayResource.id.playBackSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        captureButton = (ImageView) findViewById(PlayResource.id.menucapture);
        captureButton.setOnClickListener(this);
        startTimeLabel = (TextView) findViewById(PlayResource.id.playBackStartTime);
        endTimeLabel = (TextView) findViewById(PlayResource.id.playBackEndTime);
        playButton = (ImageView) findViewById(PlayResource.id.playBackPlay);
        playButton.setOnClickListener(this);
        zoomInButton = (ImageView) findViewById(PlayResource.id.zoomin);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = (ImageView) findViewById(PlayResource.id.zoomout);
        zoomOutButton.setOnClickListener(this);
        switchButton = (ImageView) findViewById(PlayResource.id.menuswitch);
        switchButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(PlayResource.id.playback_menuclose);
        closeButton.setOnClickListener(this);
    }

    /**
     * The reset is posted, so it takes effect on the view's thread even when setTimeRange is
     * called from elsewhere.
     */
    private void resetTimeLabels() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                seekBar.reset();
                startTimeLabel.setText("00:00:00");
                endTimeLabel.setText("00:00:00");
                seekBar.invalidate();
            }
        });
    }

    /**
     * The button is disabled and shown at half opacity so it looks inactive.
     */
    public void disableCloseButton() {
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
    }

    /**
     * Shows the playback-time popup and keeps it for the touch callbacks; the current controller
     * is passed to the popup, so calling setController first gives it a non-null one.
     */
    public void attachPopup(Activity activity, PopupManager popupManager, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popupManager = popupManager;
        popup = (SeekTimePopup) this.popupManager.showPopup(this.activity, PopupManager.PopupType.playback_time, true, controller);
    }

    /**
     * Skipped while the bar is pressed, so a drag in progress is not overwritten, and when no
     * start time is known. Progress is the offset from the start: timestamps 1,000,120 and
     * 1,000,000 give 120.
     */
    public void updateProgress(final NET_TIME time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!seekBar.isPressed() && controller.getStartTime() != null) {
                    seekBar.setProgress(TimeUtil.toTimestamp(time) - TimeUtil.toTimestamp(controller.getStartTime()));
                }
            }
        });

    }

    /**
     * A null start clears the bar and labels; otherwise endTime and recRegions must be non-null.
     * Max is et minus st, and each region becomes a ClipRect offset from st: with st 5000, a
     * region from 5300 to 5900 gives 300 to 900. Max and clip rects are set on the calling thread;
     * only the label text and redraw are posted.
     */
    public void setTimeRange(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> recRegions) {
        if (startTime == null) {
            resetTimeLabels();
        } else {
            long st = TimeUtil.toTimestamp(startTime);
            long et = TimeUtil.toTimestamp(endTime);
            long seekBarRange = et - st;
            // Only hour, minute and second are shown, and Locale.US keeps the digits ASCII.
            final String startTimeDisplay = String.format(Locale.US, "%02d:%02d:%02d", startTime.dwHour, startTime.dwMinute, startTime.dwSecond);
            final String endTimeDisplay = String.format(Locale.US, "%02d:%02d:%02d", endTime.dwHour, endTime.dwMinute, endTime.dwSecond);

            seekBar.setMax(seekBarRange);

            ArrayList<ClipRect> clipRects = new ArrayList<>();
            ClipRect lastClip = new ClipRect(0L, 0L);
            for (Pair<NET_TIME, NET_TIME> region : recRegions) {
                int clipStart = (int) (TimeUtil.toTimestamp(region.first) - st);
                int clipEnd = (int) (TimeUtil.toTimestamp(region.second) - st);
                clipRects.add(new ClipRect(clipStart, clipEnd));
            }
            seekBar.setClipRects(clipRects);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    startTimeLabel.setText(startTimeDisplay);
                    endTimeLabel.setText(endTimeDisplay);
                    seekBar.invalidate();
                }
            });
        }
    }

    public void setController(PlaybackPresenter2 controller) {
        this.controller = controller;
    }

    /**
     * Seeks to progress plus the start timestamp: progress 300 with a start of 5000 seeks to 5300,
     * passed as an int.
     */
    @Override
    public void onStopTrackingTouch(DVRSeekBar dvrSeekBar) {
        popup.dismiss();
        if (controller.getStartTime() != null) {
            long diff = (long) dvrSeekBar.getProgress() + TimeUtil.toTimestamp(controller.getStartTime());
            controller.seekTo((int) diff);
        }
    }

    /**
     * Uses the location and popupY cached at touch start, so the popup moves along the same row
     * with the same x formula.
     */
    @Override
    public void onProgressChanged(DVRSeekBar dvrSeekBar, float touchX, float touchY) {
        if (controller.getStartTime() != null) {
            int popupX = (int) touchX + seekBarLocation[0] - popupXOffset;
            long diff = (long) dvrSeekBar.getProgress() + TimeUtil.toTimestamp(controller.getStartTime());
            Time theDiffTime = new Time(diff);
            String time = theDiffTime.toShortString();
            popup.showTime(time, popupX + thumbWidth / 2, popupY);
        }
    }

    /**
     * The icon reflects the current state: pause while playing, play otherwise.
     */
    public void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(PlayResource.drawable.playback_pause_s);
        } else {
            playButton.setImageResource(PlayResource.drawable.playback_play_s);
        }
    }

    /**
     * Runs directly rather than posted, so it must be called on the view's thread. With hideTime
     * it also clears the clip marks and both labels.
     */
    public void resetProgress(boolean hideTime, boolean isPlaying) {
        seekBar.setProgress(0.0F);
        if (hideTime) {
            seekBar.reset();
            startTimeLabel.setText("00:00:00");
            endTimeLabel.setText("00:00:00");
        }
        setPlayState(isPlaying);
    }

    /**
     * Without a start time the bar refuses touch, so nothing can seek. Example placement: touchX
     * 100, bar at screen x 20 and offset 30 give x 90, then half the thumb width is added; popupY
     * sits 26 plus the thumb width above the bar.
     */
    @Override
    public void onStartTrackingTouch(DVRSeekBar dvrSeekBar, float touchX, float touchY) {
        if (controller.getStartTime() == null) {
            seekBar.setCanTouch(false);
        } else {
            seekBar.setCanTouch(true);
            if (thumbWidth == 0) {
                popupXOffset = getResources().getDrawable(PlayResource.drawable.playback_body_timebg_n)
                        .getIntrinsicWidth() / 2;
                thumbWidth = getResources().getDrawable(PlayResource.drawable.thumb)
                        .getIntrinsicWidth();
            }
            dvrSeekBar.getLocationOnScreen(seekBarLocation);
            int popupX = (int) touchX + seekBarLocation[0] - popupXOffset;
            popupY = seekBarLocation[1] - 26 - thumbWidth;
            popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, popupX + thumbWidth / 2, popupY);
            popup.setupContent(null);
        }
    }

    /**
     * Dispatches on the clicked view's id; zoom in passes false and zoom out passes true to
     * updateWindowState.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == PlayResource.id.playback_menuclose) {
            controller.stopPlayback(false);
        } else if (id == PlayResource.id.menuswitch) {
            controller.toggleScale();
        } else if (id == PlayResource.id.playBackPlay) {
            controller.resume();
        } else if (id == PlayResource.id.zoomin) {
            controller.updateWindowState(false);
        } else if (id == PlayResource.id.zoomout) {
            controller.updateWindowState(true);
        } else if (id == PlayResource.id.menucapture) {
            controller.takeSnapshot();
        }
    }
}
