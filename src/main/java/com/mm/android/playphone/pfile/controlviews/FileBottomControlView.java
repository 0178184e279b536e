/*
 * Portrait control bar for file playback. It holds a seek bar, start and end time labels, and
 * buttons that forward to LivePreviewPresenter2. The presenter's record format picks the display
 * mode. For mp4 the start label shows "00:00:00" and times are formatted with DateUtil. Other
 * formats show absolute times via Time.toShortString. setPresenter must come before setupPopup and
 * any update, since those read the presenter. setTimeRange stores the range start, which progress
 * and seek popups subtract or add. Updates from callers are posted to a Handler made with the
 * view.
 */
package com.mm.android.playphone.pfile.controlviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.presenter.LivePreviewPresenter2;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popup.PopupManager;
import com.mm.android.playmodule.views.popup.SeekTimePopup;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.android.app.ProviderFactory;

import java.util.ArrayList;

/**
 * 文件，主播放控制条
 */
public class FileBottomControlView extends BaseView implements DVRSeekBar.SeekBarListener {
    private DVRSeekBar seekBar;
    private ImageView captureButton, soundButton, fisheyeButton, playButton, playSlowButton, playFastButton, playFrameButton;
    private TextView startTimeText, endTimeText;
    private long startTime, endTime;
    private SeekTimePopup timeBarPopup;
    /**
     * Popup top, computed in onSeekStart and reused by onSeekMove.
     */
    private int popupY = 0;
    /**
     * Zero means the drawables have not been measured yet; onSeekStart measures them on the first
     * drag.
     */
    private int thumbWidth = 0;
    /**
     * Default horizontal offset, replaced by half the time background width on the first drag.
     */
    private int popupXOffset = 40;
    LivePreviewPresenter2 presenter;
    /**
     * Bar screen position, filled in onSeekStart and reused during the same drag.
     */
    private int[] locationOnScreen = new int[2];
    Activity activity;
    PopupManager popupFactory;
    Handler handler = new Handler();
    View anchorView;

    public FileBottomControlView(Context context) {
        super(context);
        this.initView(context);
    }

    public FileBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public FileBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Progress is the offset from the range start. For example, start 0 and time 65 put the bar at
     * 65 with one clip from 0 to 65. The bar is not moved while pressed, so a drag is not
     * overwritten.
     */
    private void updateMp4Progress(long currentTime) {
        int mp4CurrentTime = (int) (currentTime - this.startTime);
        ArrayList<ClipRect> list = new ArrayList<ClipRect>();
        list.add(new ClipRect(0, (long) mp4CurrentTime));

        if (!this.seekBar.isPressed()) {
            this.seekBar.setClipRects(list);
            this.seekBar.setProgress(mp4CurrentTime);
        }

        // The tag keeps the numeric offset, while the text shows the formatted time itself.
        this.startTimeText.setTag(mp4CurrentTime);
        this.startTimeText.setText(DateUtil.formatTime(currentTime));
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(PlayResource.layout.play_file_bottom_control, this);
        initViews();
    }

    private void initViews() {
        this.seekBar = (DVRSeekBar) findViewById(PlayResource.id.playback_cloud_seekbar);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.captureButton = (ImageView) findViewById(PlayResource.id.capture_btn);
        this.captureButton.setOnClickListener(this);
        this.soundButton = (ImageView) findViewById(PlayResource.id.sound_btn);
        this.soundButton.setOnClickListener(this);
        this.fisheyeButton = (ImageView) findViewById(PlayResource.id.fisheye_btn);
        this.fisheyeButton.setOnClickListener(this);
        // The fisheye button appears only when the main provider's function list contains
        // "FishEye".
        if (ProviderFactory.getDMSSMainProvider().getFunctions().contains("FishEye")) {
            this.fisheyeButton.setVisibility(View.VISIBLE);
        } else {
            this.fisheyeButton.setVisibility(View.GONE);
        }
        this.playButton = (ImageView) findViewById(PlayResource.id.play_btn);
        this.playButton.setOnClickListener(this);
        this.playSlowButton = (ImageView) findViewById(PlayResource.id.play_slow_btn);
        this.playSlowButton.setOnClickListener(this);
        this.playFastButton = (ImageView) findViewById(PlayResource.id.play_fast_btn);
        this.playFastButton.setOnClickListener(this);
        this.playFrameButton = (ImageView) findViewById(PlayResource.id.play_frame_btn);
        this.playFrameButton.setOnClickListener(this);
        this.startTimeText = (TextView) findViewById(PlayResource.id.start_time);
        this.endTimeText = (TextView) findViewById(PlayResource.id.end_time);
    }

    /**
     * Sizes the bar to the file duration and resets the labels to "00:00:00" and the formatted
     * length.
     */
    private void initMp4Duration(long duration) {
        this.seekBar.setMax(duration);
        String endTime = DateUtil.formatTime(duration);

        this.seekBar.setDVR(false);
        this.seekBar.setProgress(0.0F);
        this.startTimeText.setText("00:00:00");
        this.endTimeText.setText(endTime);
        this.startTimeText.setTag(0);
        this.seekBar.invalidate();
    }

    /**
     * Non-mp4 progress moves the bar even while it is pressed, and labels the absolute time.
     */
    private void updateProgressTime(long currentTime) {
        Time time = new Time(currentTime);
        int currentPos = (int) (currentTime - this.startTime);
        ArrayList<ClipRect> list = new ArrayList<ClipRect>();
        list.add(new ClipRect(0, (long) currentPos));
        this.seekBar.setClipRects(list);
        this.seekBar.setProgress(currentPos);
        String text = time.toShortString();

        this.startTimeText.setText(text);
    }

    /**
     * The bar spans end minus start; for example, 1000–4600 gives max 3600. The labels show the
     * absolute ends.
     */
    private void setupTimeRange(long start, long end) {
        String startText = new Time(start).toShortString();
        String endText = new Time(end).toShortString();

        this.seekBar.setMax(end - start);
        this.seekBar.setDVR(false);
        this.seekBar.setProgress(0.0F);
        this.startTimeText.setText(startText);
        this.endTimeText.setText(endText);
        this.seekBar.invalidate();
    }

    /**
     * The start label returns to the beginning of the range in the current format.
     */
    public void reset() {
        this.seekBar.reset();

        if (this.presenter.getRecordFormat() == PlayCameraHelper.RecordFormat.mp4.ordinal()) {
            this.startTimeText.setText("00:00:00");
        } else {
            String time = (new Time(this.startTime)).toShortString();
            this.startTimeText.setText(time);
        }

    }

    /**
     * Compares the status code with the STATUS_PLAYING ordinal: the stop icon shows while playing,
     * the play icon otherwise.
     */
    public void updatePlayState(int playState) {
        if (playState == PlayCameraHelper.PlayStatus.STATUS_PLAYING.ordinal()) {
            this.playButton.setImageResource(PlayResource.drawable.livepreview_window_stop_n);
        } else {
            this.playButton.setImageResource(PlayResource.drawable.livepreview_window_play_n);
        }
    }

    /**
     * Posted to the handler, so callers need not be on the view's thread.
     */
    public void updateProgress(final long currentTime, final long timeInterval) {
        this.handler.post(new Runnable() {
            public void run() {
                if (FileBottomControlView.this.presenter.getRecordFormat() == PlayCameraHelper.RecordFormat.mp4.ordinal()) {
                    FileBottomControlView.this.updateMp4Progress(currentTime);
                } else {
                    FileBottomControlView.this.updateProgressTime(currentTime);
                }
            }
        });
    }

    public void setupPopup(Activity activity, PopupManager factory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popupFactory = factory;
        // The popup is created once, and its portrait flag is fixed by the orientation at this
        // moment.
        this.timeBarPopup = (SeekTimePopup) this.popupFactory.showPopup(this.activity, PopupManager.PopupType.playback_time, this.presenter.getOrientation() == PlayCameraHelper.Orientation.port, this.presenter);
    }

    public void setPresenter(LivePreviewPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * A drag to the end is pulled back one step; for example, max 3600 seeks to 3599. Window 0
     * gets the offset, not an absolute time.
     */
    @Override
    public void onSeekStop(DVRSeekBar bar) {
        this.timeBarPopup.dismiss();
        int progress = (int) bar.getProgress();
        if (progress == bar.getMax()) {
            progress = progress - 1;
        }

        this.presenter.seekWindow(0, (long) progress);
    }

    /**
     * On the first drag, the popup offset and thumb width are measured from drawables.
     */
    @Override
    public void onSeekStart(DVRSeekBar bar, float x, float y) {
        if (this.thumbWidth == 0) {
            this.popupXOffset = this.getResources().getDrawable(PlayResource.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            this.thumbWidth = this.getResources().getDrawable(PlayResource.drawable.thumb).getIntrinsicWidth();
        }

        bar.getLocationOnScreen(this.locationOnScreen);
        // Popup x is the touch x plus the bar's screen x, minus half the time background, plus
        // half the thumb. Popup y is 26 px plus a thumb width above the bar.
        int timeX = (int) x + this.locationOnScreen[0] - this.popupXOffset;
        this.popupY = this.locationOnScreen[1] - 26 - this.thumbWidth;
        // Gravity 51 is Gravity.TOP | Gravity.LEFT, so the coordinates are absolute from the
        // anchor's top-left.
        this.timeBarPopup.showAtLocation(this.anchorView, 51, timeX + this.thumbWidth / 2, this.popupY);
        this.timeBarPopup.setTimeText((String) null);
    }

    @Override
    public void onSeekMove(DVRSeekBar bar, float x, float y) {
        // Uses the screen position saved in onSeekStart; the time shown is the progress plus the
        // range start, in the format's style.
        int timeX = (int) x + this.locationOnScreen[0] - this.popupXOffset;
        long progress = (long) bar.getProgress();
        String time = "";
        if (this.presenter.getRecordFormat() == PlayCameraHelper.RecordFormat.mp4.ordinal()) {
            time = DateUtil.formatTime(progress + this.startTime);
        } else {
            time = (new Time(progress + this.startTime)).toShortString();
        }

        this.timeBarPopup.showTime(time, timeX + this.thumbWidth / 2, this.popupY);
    }

    /**
     * Same icons as updatePlayState, driven by a flag instead of a status code.
     */
    public void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            this.playButton.setImageResource(PlayResource.drawable.livepreview_window_stop_n);
        } else {
            this.playButton.setImageResource(PlayResource.drawable.livepreview_window_play_n);
        }
    }

    /**
     * The range is stored at once so progress and seek math use it even before the posted layout
     * runs.
     */
    public void setTimeRange(final long start, final long end) {
        this.startTime = start;
        this.endTime = end;
        this.handler.post(new Runnable() {
            public void run() {
                if (FileBottomControlView.this.presenter.getRecordFormat() == PlayCameraHelper.RecordFormat.mp4.ordinal()) {
                    // For mp4 only the length matters; for example, start 0 and end 3600 give a
                    // bar 3600 long.
                    FileBottomControlView.this.initMp4Duration(end - start);
                } else {
                    FileBottomControlView.this.setupTimeRange(start, end);
                }
            }
        });
    }

    public void setSoundSelected(boolean isSelected) {
        this.soundButton.setSelected(isSelected);
    }

    public void setFisheyeSelected(boolean isSelected) {
        this.fisheyeButton.setSelected(isSelected);
    }

    /**
     * Each button forwards to the presenter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayResource.id.capture_btn) {
            this.presenter.startSnapshot(PlayConstants.noIndex);
        } else if (id == PlayResource.id.sound_btn) {
            // After toggling, the button reads the presenter's audio state back instead of
            // flipping its own selection.
            this.presenter.toggleAudio(PlayConstants.noIndex);
            this.setSoundSelected(this.presenter.isAudioEnabled());
        } else if (id == PlayResource.id.fisheye_btn) {
            // Fisheye is turned on unless it is already the presenter's extra function.
            this.presenter.toggleFisheye(PlayConstants.noIndex, this.presenter.getExtraFunction() != PlayCameraHelper.ExtraFunction.fisheye);
        } else if (id == PlayResource.id.play_btn) {
            this.presenter.togglePlayPause();
        } else if (id == PlayResource.id.play_slow_btn) {
            this.presenter.changeSpeed(false);
        } else if (id == PlayResource.id.play_fast_btn) {
            this.presenter.changeSpeed(true);
        } else if (id == PlayResource.id.play_frame_btn) {
            this.presenter.enterFramePlay();
        }
    }
}
