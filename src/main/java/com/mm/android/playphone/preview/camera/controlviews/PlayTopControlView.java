/*
 * A top toolbar for the portrait preview screen that inflates its layout into itself, wires five
 * image switches to one click handler, and forwards each click to a PlayPresenter and, for some
 * switches, to PlayCameraHelper.stopPlayer events. Switch selection and icons are kept in step by
 * the click handlers and by public setters that the preview screen calls with presenter results
 * such as sound state and split mode. setController or setPresenter must run before any click,
 * because every handler calls the presenter. The openedFromPush flag, set by hideForPush, is
 * shared with setRecordState so the split switch stays locked.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;

public class PlayTopControlView extends BaseView implements View.OnClickListener {

    private ImageView startSwitch;
    private ImageView streamSwitch;
    private ImageView soundSwitch;
    private ImageView splitSwitch;
    private ImageView favoriteSwitch;
    /**
     * Package-visible and null until setController or setPresenter runs; each click handler
     * dereferences it.
     */
    PlayPresenter controller;
    /**
     * Set only by hideForPush and never cleared, so once set, setRecordState keeps the split
     * switch disabled even after recording stops.
     */
    private boolean openedFromPush;

    public PlayTopControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children here, so bindViews can
        // look the switches up by id right after.
        LayoutInflater.from(context).inflate(PlayResource.layout.play_preview_top_control, this);
        bindViews();
    }

    private void bindViews() {
        startSwitch = (ImageView) findViewById(PlayResource.id.start_switch);
        streamSwitch = (ImageView) findViewById(PlayResource.id.stream_switch);
        soundSwitch = (ImageView) findViewById(PlayResource.id.sound_switch);
        splitSwitch = (ImageView) findViewById(PlayResource.id.spilt_switch);
        favoriteSwitch = (ImageView) findViewById(PlayResource.id.favorite_switch);

        startSwitch.setOnClickListener(this);
        streamSwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        splitSwitch.setOnClickListener(this);
        favoriteSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Start, stream and split clicks post controlOperateAction through stopPlayer after their
        // own handler runs; sound and favourite clicks post nothing from here.
        if(id == PlayResource.id.start_switch) {
            handleStartSwitch();
            PlayCameraHelper.stopPlayer(PlayControlEvent.controlOperateAction);
        } else if(id == PlayResource.id.stream_switch) {
            handleStreamSwitch();
            PlayCameraHelper.stopPlayer(PlayControlEvent.controlOperateAction);
        } else if(id == PlayResource.id.sound_switch) {
            handleSoundSwitch();
        } else if(id == PlayResource.id.spilt_switch) {
            handleSplitSwitch();
            PlayCameraHelper.stopPlayer(PlayControlEvent.controlOperateAction);
        } else if(id == PlayResource.id.favorite_switch) {
            handleFavoriteSwitch();
        }
    }

    private void handleStartSwitch() {
        // The presenter toggles playback first; this method only ever clears the switch, so
        // showing the playing state is left to setStartSelected or setPlayState.
        controller.togglePlay();
        if(startSwitch.isSelected()) {
            setStartSelected(false);
        }
    }

    private void handleStreamSwitch() {
        // With no camera at PlayConstants.noIndex the click changes nothing here, though onClick
        // still posts controlOperateAction afterwards.
        boolean hasCamera =controller.hasCamera(PlayConstants.noIndex);
        if(hasCamera) {
            PlayCameraHelper.stopPlayer(PlayControlEvent.controlStreamAction);
            toggleStreamSwitch();
        }
    }

    private void handleSplitSwitch(){
        PlayCameraHelper.stopPlayer(PlayControlEvent.controlSplitAction);
        // The split mode is read from the presenter after the flip to pick the icon; setSplitMode
        // then also clears the stream and favourite selections.
        splitSwitch.setSelected(!splitSwitch.isSelected());
        PlayCameraHelper.SplitMode splitMode = controller.getSplitModeByCount();
        setSplitMode(splitMode);
    }

    private void handleFavoriteSwitch() {
        controller.onFavoriteClick();
        // Only stream and split are cleared; the favourite switch keeps whatever selection it had.
        resetSwitches();
    }

    private void handleSoundSwitch() {
        controller.toggleSound(PlayConstants.noIndex);
        // The icon follows the state read back from the presenter after toggling, not a local
        // flip.
        boolean soundopen = controller.isSoundOn();
        setSoundOn(soundopen);
    }

    public void toggleStreamSwitch() {
        // Selecting or deselecting stream always clears favourite and split, so at most one of the
        // three is selected after this call.
        streamSwitch.setSelected(!streamSwitch.isSelected());
        favoriteSwitch.setSelected(false);
        splitSwitch.setSelected(false);
    }

    public void setSplitMode(PlayCameraHelper.SplitMode mode) {
        // A mode other than four, nine or sixteen keeps the current icon, but the stream and
        // favourite selections are still cleared below.
        switch (mode){
            case four:
                splitSwitch.setImageResource(PlayResource.drawable.livepreview_window_foursplit);
                break;
            case nine:
                splitSwitch.setImageResource(PlayResource.drawable.livepreview_window_ninesplit);
                break;
            case sixteen:
                splitSwitch.setImageResource(PlayResource.drawable.livepreview_window_sixteensplit);
                break;
        }
        favoriteSwitch.setSelected(false);
        streamSwitch.setSelected(false);
    }

    public void setStartSelected(boolean selected) {
        startSwitch.setSelected(selected);
    }


    public void resetSwitches() {
        streamSwitch.setSelected(false);
        splitSwitch.setSelected(false);
    }

    public void releaseResources() {

    }

    public void setController(PlayPresenter controller) {
        this.controller = controller;
    }

    public void setSoundOn(boolean soundOn) {
        // Sound is shown only through the icon; the sound switch's own selection is never changed,
        // while all three mode switches are deselected.
        int resId = soundOn?PlayResource.drawable.livepreview_window_audioon_n:PlayResource.drawable.livepreview_window_audiooff_n;
        soundSwitch.setImageResource(resId);
        setStreamSwitchesSelected(false);
    }

    public void disableControls() {
        startSwitch.setEnabled(false);
        // Alpha 0.5 greys out start, favourite and split; stream and sound stay usable.
        startSwitch.setAlpha(0.5f);
        favoriteSwitch.setEnabled(false);
        favoriteSwitch.setAlpha(0.5f);
        splitSwitch.setEnabled(false);
        splitSwitch.setAlpha(0.5f);
    }

    public void setStreamSwitchesSelected(boolean selected) {
        streamSwitch.setSelected(selected);
        favoriteSwitch.setSelected(selected);
        splitSwitch.setSelected(selected);
    }



    /** Same as setController. */
    public void setPresenter(PlayPresenter presenter) {
        setController(presenter);
    }

    // Names the preview screen uses.

    /** The start switch shows whether the selected window plays. */
    public void setPlayState(boolean playing) {
        setStartSelected(playing);
    }

    /** While the selected window records, the split cannot be changed. */
    public void setRecordState(boolean recording) {
        // Example: setRecordState(false) after hideForPush still gives locked = true, so the split
        // switch stays disabled at alpha 0.5.
        boolean locked = recording || openedFromPush;
        splitSwitch.setEnabled(!locked);
        splitSwitch.setAlpha(locked ? 0.5f : 1f);
    }

    /** Clears the stream, split and favourite selections. */
    public void reset() {
        resetSwitches();
        // resetSwitches leaves the favourite switch alone, so it is cleared separately here.
        favoriteSwitch.setSelected(false);
    }

    /** A screen opened from a push keeps only stream and sound. */
    public void hideForPush() {
        // The flag is set before disabling so that later setRecordState calls cannot re-enable the
        // split switch.
        openedFromPush = true;
        disableControls();
    }

    public void setSelectState(boolean selected) {
        setStreamSwitchesSelected(selected);
    }
}
