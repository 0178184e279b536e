/*
 * Portrait centre strip of playback transport controls: play/pause, next frame, faster, slower and
 * cut. Each click goes to the PlaybackPresenter3 given by setPresenter, which must be called
 * before any click or setPlaying call, since both use it with no null check. setPlaying picks the
 * play-button image, giving the end-of-playback state priority over the playing flag.
 * setControlsEnabled, hideMultiWindow and updateWindowState all go through one inverted flag that
 * greys out or restores the four secondary buttons; the play button is never disabled.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.presenter.PlaybackPresenter3;
import com.mm.android.playmodule.playcamera.PlayConstants;

/**
 * 半屏中间控制view
 */

public class PBCenterControlView extends LinearLayout implements View.OnClickListener {
    private ImageView playButton;
    private ImageView cutButton;
    private ImageView slowButton;
    private ImageView fastButton;
    private ImageView frameButton;
    /**
     * Package-private and null until setPresenter runs.
     */
    PlaybackPresenter3 presenter;

    public PBCenterControlView(Context context) {
        super(context);
        initView(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this view. All five ids must be present in the layout, because each lookup is
     * dereferenced at once.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(PlayResource.layout.play_playback_center_control, this);

        cutButton = (ImageView) findViewById(PlayResource.id.playback_menucut);
        cutButton.setOnClickListener(this);

        playButton = (ImageView) findViewById(PlayResource.id.playBackPlay);
        playButton.setOnClickListener(this);

        frameButton  = (ImageView) findViewById(PlayResource.id.playBackframe);
        frameButton.setOnClickListener(this);

        fastButton = (ImageView) findViewById(PlayResource.id.playBackfast);
        fastButton.setOnClickListener(this);

        slowButton = (ImageView) findViewById(PlayResource.id.playBackslow);
        slowButton.setOnClickListener(this);
    }

    /**
     * Gives the cut button alone the same look as setControlsEnabled(true); a later
     * setControlsEnabled(false) enables it again.
     */
    public void disableCutButton() {
        cutButton.setEnabled(false);
        cutButton.setAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == PlayResource.id.playBackPlay) {
            // The presenter decides whether to pause or resume; the icon changes only when
            // setPlaying is called.
            presenter.togglePlay();
        } else if (id == PlayResource.id.playBackframe) {
            presenter.playNextFrame();
        } else if (id == PlayResource.id.playBackfast) {
            // true asks for faster playback and false for slower; the step size is left to the
            // presenter.
            presenter.changeSpeed(true);
        } else if (id == PlayResource.id.playBackslow) {
            presenter.changeSpeed(false);
        } else if (id == PlayResource.id.playback_menucut) {
            presenter.cutRecord();
        }
    }

    public void setPresenter(PlaybackPresenter3 presenter) {
        this.presenter = presenter;
    }

    /**
     * Selection follows isPlaying, but the image checks the end of playback first. Example:
     * isPlaying true at the end gives playback_play_s while the button stays selected; isPlaying
     * true before the end gives playback_pause_s.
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
     * 设置slow,fast,cut,fram button状态
     * @param status true 不可点击
     */
    public void setControlsEnabled(boolean status) {

        // Inverted flag: true disables the four buttons and greys them to 0.5 alpha, false enables
        // them at 1.0. The play button is left untouched.
        if(status) {
            slowButton.setEnabled(false);
            slowButton.setAlpha(0.5f);
            fastButton.setEnabled(false);
            fastButton.setAlpha(0.5f);
            cutButton.setEnabled(false);
            cutButton.setAlpha(0.5f);
            frameButton.setEnabled(false);
            frameButton.setAlpha(0.5f);
        } else {
            slowButton.setEnabled(true);
            slowButton.setAlpha(1.0f);
            fastButton.setEnabled(true);
            fastButton.setAlpha(1.0f);
            cutButton.setEnabled(true);
            cutButton.setAlpha(1.0f);
            frameButton.setEnabled(true);
            frameButton.setAlpha(1.0f);
        }
    }

    /** One window fills the screen: the controls act on it. */
    public void hideMultiWindow() {
        // false means enabled here, so the four controls return to full alpha and take clicks.
        setControlsEnabled(false);
    }

    /**
     * The controls follow the selected window's state (a PlayCameraHelper.WindowStatus ordinal):
     * they work only while it plays or is paused (setControlsEnabled(true) disables them).
     */
    public void updateWindowState(int windowStatus) {
        // Compares against ordinals, so the caller must pass WindowStatus.ordinal(). Example: for
        // STATUS_PAUSED, active is true and setControlsEnabled(false) enables the buttons; for any
        // other status they are greyed out.
        boolean active = windowStatus == com.mm.android.playmodule.playcamera.PlayCameraHelper.WindowStatus.STATUS_PLAYING.ordinal()
                || windowStatus == com.mm.android.playmodule.playcamera.PlayCameraHelper.WindowStatus.STATUS_PAUSED.ordinal();
        setControlsEnabled(!active);
    }
}
