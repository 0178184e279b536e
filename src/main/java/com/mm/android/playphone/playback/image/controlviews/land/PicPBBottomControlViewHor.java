/*
 * Landscape bottom bar for picture playback, built on BaseAutoHideView so it can hide itself after
 * a timeout. It inflates the land layout and binds the views with the _hor ids. It sizes a seek
 * bar to a start and end NET_TIME, marks recorded regions as offsets from the start, and follows
 * playback through updateProgress. During a drag a SeekTimePopup shows the absolute time over the
 * thumb, and on release the progress plus the presenter's start timestamp goes to seekTo. The
 * buttons forward to a PlaybackPresenter2, which must be set, along with the popup, before any
 * touch or click.
 */
package com.mm.android.playphone.playback.image.controlviews.land;

import android.app.Activity;
import android.content.Context;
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
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.presenter.PlaybackPresenter2;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popup.PopupManager;
import com.mm.android.playmodule.views.popup.SeekTimePopup;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.logic.utility.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class PicPBBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener, DVRSeekBar.SeekBarListener {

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
     * A thumbWidth of zero marks that the drawable widths are not read yet; the first touch sets
     * it and replaces the default popupXOffset, and popupY is set at every touch start.
     */
    private int popupY = 0, thumbWidth = 0, popupXOffset = 40;
    /**
     * Screen x and y of the seek bar, taken at touch start and reused while dragging.
     */
    private int[] seekBarLocation = new int[2];

    public PicPBBottomControlViewHor(Context context) {
        super(context);
        initLayout(context);
    }

    public PicPBBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PicPBBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // The layout is inflated into this view, so the _hor ids are looked up among its own
        // children.
        LayoutInflater.from(context).inflate(PlayResource.layout.play_playback_pic_control_land, this);
        bindViews();
    }

    private void bindViews() {
        seekBar = (DVRSeekBar) findViewById(PlayResource.id.playBackSeekBar_hor);
        seekBar.setOnSeekBarChangeListener(this);
        captureButton = (ImageView) findViewById(PlayResource.id.menucapture_hor);
        captureButton.setOnClickListener(this);
        startTimeLabel = (TextView) findViewById(PlayResource.id.playBackStartTime_hor);
        endTimeLabel = (TextView) findViewById(PlayResource.id.playBackEndTime_hor);
        playButton = (ImageView) findViewById(PlayResource.id.playBackPlay_hor);
        playButton.setOnClickListener(this);
        zoomInButton = (ImageView) findViewById(PlayResource.id.zoomin_hor);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = (ImageView) findViewById(PlayResource.id.zoomout_hor);
        zoomOutButton.setOnClickListener(this);
        switchButton = (ImageView) findViewById(PlayResource.id.menuswitch_hor);
        switchButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(PlayResource.id.playback_menuclose_hor);
        closeButton.setOnClickListener(this);
    }

    /**
     * Uses the handler from the base class, so the reset runs on that handler's thread.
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
     * The close button is disabled and drawn at half opacity so it reads as unavailable.
     */
    public void disableCloseButton() {
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
    }

    /**
     * Keeps the activity, manager and anchor, and shows the time popup once here; the touch
     * callbacks only move, update or dismiss it. The controller passed is whatever setController
     * stored so far.
     */
    public void attachPopup(Activity activity, PopupManager popupManager, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popupManager = popupManager;
        popup = (SeekTimePopup) this.popupManager.showPopup(this.activity, PopupManager.PopupType.playback_time, true, controller);
    }

    /**
     * Posted work that leaves the bar alone while the user presses it, so a drag wins over
     * playback updates. Time 8,060 with start 8,000 sets progress 60.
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
     * Null start resets everything; otherwise endTime and recRegions must be non-null. The bar
     * spans et minus st, and each region is shifted by st and cast to int: st 2000 and a region
     * 2100 to 2400 give a ClipRect from 100 to 400. Only the labels and redraw are posted.
     */
    public void setTimeRange(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> recRegions) {
        if (startTime == null) {
            resetTimeLabels();
        } else {
            long st = TimeUtil.toTimestamp(startTime);
            long et = TimeUtil.toTimestamp(endTime);
            long seekBarRange = et - st;
            // Formats the clock fields of the NET_TIME as two-digit hour, minute and second; the
            // date fields are not shown.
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
     * Closes the popup first, then seeks only if a start time exists; progress 45 with start 9000
     * seeks to 9045.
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
     * Computes the absolute time the same way as the seek on release, so the popup shows where
     * playback will jump.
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

    public void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(PlayResource.drawable.playback_pause_s);
        } else {
            playButton.setImageResource(PlayResource.drawable.playback_play_s);
        }
    }

    /**
     * Called directly, not posted. Progress returns to zero in both cases; only hideTime clears
     * the clips and labels.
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
     * A null start time disables touch on the bar. The drawable widths are read once and cached.
     * Example: touchX 50, bar at screen x 10 and offset 20 give x 40, plus half the thumb width;
     * the popup sits 26 plus the thumb width above the bar, anchored top-left.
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each _hor id maps to one presenter call; zoom in passes false and zoom out passes true.
        if (id == PlayResource.id.playback_menuclose_hor) {
            controller.stopPlayback(false);
        } else if (id == PlayResource.id.menuswitch_hor) {
            controller.toggleScale();
        } else if (id == PlayResource.id.playBackPlay_hor) {
            controller.resume();
        } else if (id == PlayResource.id.zoomin_hor) {
            controller.updateWindowState(false);
        } else if (id == PlayResource.id.zoomout_hor) {
            controller.updateWindowState(true);
        } else if (id == PlayResource.id.menucapture_hor) {
            controller.takeSnapshot();
        }
    }

    // Names the picture playback screen uses.

    /** Brings the bar back; it hides itself after the timeout. */
    public void showControls() {
        show();
    }

    /** Lays the bar out again for the new screen size and shows it. */
    public void refreshLayout() {
        // Layout is requested before show so the bar is measured for the new size when it appears.
        requestLayout();
        show();
    }

    /** Starts the hide timeout. */
    public void scheduleHide() {
        resetAutoHide();
    }
}
