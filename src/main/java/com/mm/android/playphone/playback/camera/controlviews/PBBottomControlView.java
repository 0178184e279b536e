/*
 * Portrait bottom toolbar for playback. It inflates five icon buttons and sends each click to the
 * PlaybackPresenter3 given through setPresenter, passing PlayConstants.noIndex as the window
 * index. setPresenter must be called before the first click, because onClick uses the presenter
 * with no null check. The public setters copy presenter state back onto the buttons: the sound
 * icon, record and fisheye selection, the paused look, and whether close can be used. The fisheye
 * button is shown only when the main provider's abilities contain "FishEye".
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.presenter.PlaybackPresenter3;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;

/**
 * 半屏非全屏底部控制view
 */

public class PBBottomControlView extends LinearLayout implements View.OnClickListener {

    private ImageView closeButton;
    private ImageView cameraButton;
    private ImageView recordButton;
    private ImageView soundButton;
    private ImageView fisheyeButton;
    /**
     * Package-private and null until setPresenter runs; every branch of onClick dereferences it
     * directly.
     */
    PlaybackPresenter3 presenter;

    public PBBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. The layout must contain all five ids, because each
     * findViewById result is cast and given a listener without a null check.
     */
    private void initView(Context context) {

        LayoutInflater.from(context).inflate(PlayResource.layout.play_playback_bottom_control, this);

        closeButton = (ImageView) findViewById(PlayResource.id.playback_menuclose);
        closeButton.setOnClickListener(this);

        cameraButton = (ImageView) findViewById(PlayResource.id.playback_menucamera);
        cameraButton.setOnClickListener(this);

        recordButton = (ImageView) findViewById(PlayResource.id.playback_menurecord);
        recordButton.setOnClickListener(this);

        soundButton = (ImageView) findViewById(PlayResource.id.playback_menusound);
        soundButton.setOnClickListener(this);

        fisheyeButton = (ImageView) findViewById(PlayResource.id.playback_menufisheye);
        fisheyeButton.setOnClickListener(this);

        // Read once at construction, so a later change in abilities does not show or hide the
        // button.
        boolean isFisheye = ProviderFactory.getMainProvider().getAbilities().contains("FishEye");
        if (isFisheye) {
            fisheyeButton.setVisibility(VISIBLE);
        } else {
            fisheyeButton.setVisibility(GONE);
        }
    }

    /**
     * Half alpha plus disabled state; nothing in this class re-enables the button afterwards.
     */
    public void disableCloseButton() {
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
    }

    public void setPresenter(PlaybackPresenter3 presenter) {
        this.presenter = presenter;
        // Playback started from an alarm-box push or a common push cannot be closed from this bar,
        // so the button is disabled.
        if (presenter.getPushType() == PlayCameraHelper.PushType.alarmbox_push || presenter.getPushType() == PlayCameraHelper.PushType.common_push) {
            closeButton.setEnabled(false);
            closeButton.setAlpha(76);
        }
    }

    /**
     * Only swaps the icon; the audio itself is switched by the presenter.
     */
    public void setSoundOn(boolean soundOn) {
        if (soundOn) {
            soundButton.setImageResource(PlayResource.drawable.playback_body_audioon_n);
        } else {
            soundButton.setImageResource(PlayResource.drawable.playback_body_audiooff_n);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == PlayResource.id.playback_menucamera) {
            presenter.startSnapshot(PlayConstants.noIndex);
        } else if (id == PlayResource.id.playback_menurecord) {
            presenter.toggleRecord(PlayConstants.noIndex);
        } else if (id == PlayResource.id.playback_menusound) {
            presenter.toggleSound(PlayConstants.noIndex);
            // The icon is set from presenter.isSoundOn() after the toggle rather than flipped
            // locally, so it shows whatever state the presenter ended up in.
            setSoundOn(presenter.isSoundOn());
        } else if (id == PlayResource.id.playback_menufisheye) {
            // If fisheye is already the presenter's extra function, status is false and fisheye is
            // turned off; otherwise status is true and it is turned on. The selected look is set
            // separately through setFisheyeSelected.
            boolean status = presenter.getExtraFunction() != PlayCameraHelper.ExtraFunction.fisheye;
            presenter.setFishEye(PlayConstants.noIndex, status);
        } else if (id == PlayResource.id.playback_menuclose) {
            presenter.closePlayback();
        }
    }

    /**
     * Selection only changes the drawable state; it does not start or stop recording.
     */
    public void setRecordSelected(boolean isRecord) {
        recordButton.setSelected(isRecord);
    }

    public void setFisheyeSelected(boolean isSelected) {
        fisheyeButton.setSelected(isSelected);
    }

    /** A paused window cannot be recorded or captured. */
    public void setPaused(boolean paused) {
        // Paused disables both buttons and draws them at 0.5 alpha; not paused restores full alpha
        // and clicks.
        float alpha = paused ? 0.5f : 1f;
        recordButton.setEnabled(!paused);
        recordButton.setAlpha(alpha);
        cameraButton.setEnabled(!paused);
        cameraButton.setAlpha(alpha);
    }

    /** One window fills the screen: there is no window to close. */
    public void hideMultiWindow() {
        // GONE rather than disabled, so the button also gives up its space in the layout.
        closeButton.setVisibility(GONE);
    }
}
