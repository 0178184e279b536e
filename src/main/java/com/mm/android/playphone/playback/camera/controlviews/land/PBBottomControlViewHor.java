/*
 * Landscape playback bar that puts the portrait bottom toolbar and the centre transport strip into
 * one view extending BaseAutoHideView, together with a DateSeekBar exposed through
 * getLandDateSeekBar. Every button click goes to the PlaybackPresenter3 from setPresenter, with
 * PlayConstants.noIndex where an index is needed. The presenter must therefore be set before the
 * first click or setPlaying call. The other setters copy presenter state back into icons,
 * selection and enabled state. showControlBar and onEnterLandscape both call the base class show.
 */
package com.mm.android.playphone.playback.camera.controlviews.land;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.presenter.PlaybackPresenter3;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

/**
 * 录像回放底部控制view
 */

public class PBBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener {
    private DateSeekBar seekBar;
    private ImageView closeButton;
    private ImageView cameraButton;
    private ImageView recordButton;
    private ImageView soundButton;
    private ImageView fisheyeButton;

    private ImageView slowButton;
    private ImageView fastButton;
    private ImageView playButton;
    private ImageView frameButton;

    /**
     * Package-private and null until setPresenter runs; every branch of onClick uses it unchecked.
     */
    PlaybackPresenter3 presenter;

    public PBBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
    }

    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    /**
     * Builds the whole view: it inflates the landscape layout and attaches this listener to all
     * nine buttons. It starts no animation itself.
     */
    private void initAnimations(Context context) {
        LayoutInflater.from(context).inflate(PlayResource.layout.play_playback_bottom_control_land, this);

        // The seek bar gets no listener here; it is only handed out through getLandDateSeekBar.
        seekBar = (DateSeekBar) findViewById(PlayResource.id.playBackSeekBar_hor);
        slowButton = (ImageView) findViewById(PlayResource.id.playBackslow_hor);
        fastButton = (ImageView) findViewById(PlayResource.id.playBackfast_hor);
        playButton = (ImageView) findViewById(PlayResource.id.playBackPlay_hor);
        frameButton = (ImageView) findViewById(PlayResource.id.playBackframe_hor);
        playButton.setOnClickListener(this);
        fastButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        slowButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(PlayResource.id.playback_menuclose_hor);
        closeButton.setOnClickListener(this);

        cameraButton = (ImageView) findViewById(PlayResource.id.playback_menucamera_hor);
        cameraButton.setOnClickListener(this);

        recordButton = (ImageView) findViewById(PlayResource.id.playback_menurecord_hor);
        recordButton.setOnClickListener(this);

        soundButton = (ImageView) findViewById(PlayResource.id.playback_menusound_hor);
        soundButton.setOnClickListener(this);

        fisheyeButton = (ImageView) findViewById(PlayResource.id.playback_menufisheye_hor);
        fisheyeButton.setOnClickListener(this);

        // Read once at construction. The button stays GONE whenever the main provider's abilities
        // lack "FishEye", even if they change later.
        boolean isFisheye = ProviderFactory.getMainProvider().getAbilities().contains("FishEye");
        if (isFisheye) {
            fisheyeButton.setVisibility(VISIBLE);
        } else {
            fisheyeButton.setVisibility(GONE);
        }
    }

    public void setPresenter(PlaybackPresenter3 presenter) {
        this.presenter = presenter;
        //录像推送回放没有view关闭按钮，按钮设为不可点击并透明度置位
        if (presenter.getPushType() == PlayCameraHelper.PushType.alarmbox_push || presenter.getPushType() == PlayCameraHelper.PushType.common_push) {
            closeButton.setEnabled(false);
            closeButton.setAlpha(76);
        }
    }

    /**
     * Same rule as the portrait centre strip: the end of playback overrides isPlaying. isPlaying
     * true at the end still shows playback_play_s, while the button stays selected.
     */
    public void setPlaying(boolean isPlaying) {
        playButton.setSelected(isPlaying);

        boolean isMax = presenter.isPlayToEnd(PlayConstants.noIndex);
        if(isMax) {
            playButton.setImageResource(PlayResource.drawable.playback_play_s);
        } else if(isPlaying) {
            playButton.setImageResource(PlayResource.drawable.playback_pause_s);
        } else {
            playButton.setImageResource(PlayResource.drawable.playback_play_s);
        }
    }

    /**
     * Uses the live-preview audio drawables, not the playback_body ones used by the portrait
     * toolbar.
     */
    public void setSoundOn(boolean soundOn) {
        if (soundOn) {
            soundButton.setImageResource(PlayResource.drawable.livepreview_window_audioon_n);
        } else {
            soundButton.setImageResource(PlayResource.drawable.livepreview_window_audiooff_n);
        }
    }

    /**
     * Half alpha plus disabled state; nothing in this class re-enables the button.
     */
    public void disableCloseButton() {
        closeButton.setAlpha(0.5f);
        closeButton.setEnabled(false);
    }

    public void setRecordSelected(boolean isRecord) {
        recordButton.setSelected(isRecord);
    }

    public void setFisheyeSelected(boolean isSelected) {
        fisheyeButton.setSelected(isSelected);
    }

    /**
     * Returns the same instance on every call, so any listener set on it stays in place.
     */
    public DateSeekBar getLandDateSeekBar() {
        return seekBar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == PlayResource.id.playback_menucamera_hor) {
            presenter.startSnapshot(PlayConstants.noIndex);
        } else if (id == PlayResource.id.playback_menurecord_hor) {
            presenter.toggleRecord(PlayConstants.noIndex);
        } else if (id == PlayResource.id.playback_menusound_hor) {
            // The icon is refreshed from presenter.isSoundOn() after the toggle, so it shows the
            // presenter's resulting state.
            presenter.toggleSound(PlayConstants.noIndex);
            setSoundOn(presenter.isSoundOn());
        } else if (id == PlayResource.id.playback_menufisheye_hor) {
            // If fisheye is already the extra function, status is false and fisheye is turned off;
            // otherwise status is true and it is turned on.
            boolean status = presenter.getExtraFunction() != PlayCameraHelper.ExtraFunction.fisheye;
            presenter.setFishEye(PlayConstants.noIndex, status);
        } else if (id == PlayResource.id.playback_menuclose_hor) {
            presenter.closePlayback();
        } else if (id == PlayResource.id.playBackPlay_hor) {
            // Whether this pauses or resumes is decided by the presenter; the icon changes through
            // setPlaying.
            presenter.togglePlay();
        } else if (id == PlayResource.id.playBackslow_hor) {
            // Slow passes false and fast passes true, the same mapping as the portrait centre
            // strip.
            presenter.changeSpeed(false);
        } else if (id == PlayResource.id.playBackfast_hor) {
            presenter.changeSpeed(true);
        } else if (id == PlayResource.id.playBackframe_hor) {
            presenter.playNextFrame();
        }
    }

    /**
     * Only the play button's selection changes: paused true deselects it. Unlike setPlaying, the
     * image is left as it is. Unlike the portrait toolbar's setPaused, record and snapshot stay
     * enabled.
     */
    public void setPaused(boolean paused) {
        playButton.setSelected(!paused);
    }

    /** Brings the bar back; it hides itself after the timeout. */
    public void showControlBar() {
        // Delegates to the base class show; onEnterLandscape makes exactly the same call.
        show();
    }

    /** Entering landscape: the bar is shown. */
    public void onEnterLandscape() {
        show();
    }

    /** One window fills the screen: there is no window to close. */
    public void hideMultiWindow() {
        // GONE removes the close button from the layout; the other buttons keep their state.
        closeButton.setVisibility(GONE);
    }
}
