/*
 * A landscape control bar that inflates its own layout, shows or hides the PTZ and alarm-output
 * buttons from the device feature string, and routes button clicks to a PlayPresenter and to
 * PlayCameraHelper events. It holds two right-side menus, a normal one with record, snapshot and
 * talk, and a PTZ one with zoom, locate, aperture and a Rudder joystick; setPanelMode shows
 * exactly one of them. Public setters let the preview screen mirror presenter state in button
 * selection, icons and enabled state. Being a BaseAutoHideView, it is brought back with show(),
 * and several handlers set it GONE after acting. setController or setPresenter must run before
 * clicks or rudder moves reach the presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.control2.PtzControlPresenter;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.rudder.Rudder;

public class PlayBottomControlViewHor extends BaseAutoHideView {
    private ImageView playBtn;
    private ImageView streamBtn;
    private ImageView soundBtn;
    private ImageView splitBtn;
    private ImageView favoriteBtn;
    private ImageView ptzBtn;
    private ImageView alarmOutBtn;
    private ImageView smoothBtn;
    private ImageView pictureFlipBtn;
    private ImageView imageAdjustmentBtn;
    private ImageView adaptiveBtn;


    private View normalRightMenu;
    private ImageView menuRecordBtn;
    private ImageView menuCameraBtn;
    private ImageView menuTalkBtn;

    private View ptzMenuLayout;
    private ImageView ptzZoomBtn;
    private ImageView ptzLocateBtn;
    private ImageView ptzApertureBtn;
    private Rudder horRudder;

    /**
     * Null until setController or setPresenter runs; the rudder listener and most click paths
     * dereference it.
     */
    private PlayPresenter controller;
    private int currentIndex = 0;
    /**
     * Picks which right-side menu setPanelMode shows: ptz shows ptzMenuLayout, normal shows
     * normalRightMenu.
     */
    public enum PanelMode{
        ptz,
        normal,
    }

    public PlayBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);

    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    /**
     * Read once in bindViews; later changes to the provider's feature string do not update button
     * visibility.
     */
    private String deviceFeatures;
    private void initAnimations(Context context) {
        // Every constructor routes here; inflating with this view as root lets bindViews find the
        // children immediately.
        LayoutInflater.from(context).inflate(PlayResource.layout.play_preview_bottom_control_land, this);
        bindViews();
    }

    private void bindViews() {
        deviceFeatures = ProviderFactory.getDMSSMainProvider().getDeviceFeatures();
        playBtn = (ImageView) findViewById(PlayResource.id.play_btn);
        streamBtn = (ImageView) findViewById(PlayResource.id.stream_btn);
        soundBtn = (ImageView) findViewById(PlayResource.id.sound_btn);
        splitBtn = (ImageView) findViewById(PlayResource.id.split_btn);
        favoriteBtn = (ImageView) findViewById(PlayResource.id.favorite_btn);

        menuRecordBtn = (ImageView) findViewById(PlayResource.id.menu_h_record);
        menuCameraBtn = (ImageView) findViewById(PlayResource.id.menu_h_camera);
        menuTalkBtn = (ImageView) findViewById(PlayResource.id.menu_h_talk);

        ptzBtn = (ImageView) findViewById(PlayResource.id.ptz_btn);
        alarmOutBtn = (ImageView) findViewById(PlayResource.id.alarmout_btn);
        smoothBtn = (ImageView) findViewById(PlayResource.id.smooth_btn);
        pictureFlipBtn = (ImageView) findViewById(PlayResource.id.picture_flip_btn);
        imageAdjustmentBtn = (ImageView) findViewById(PlayResource.id.imageadjustment_btn);
        adaptiveBtn = (ImageView) findViewById(PlayResource.id.adaptive_btn);

        // contains is a substring test, so a feature string such as "PTZ,AlarmOut" makes both the
        // PTZ and alarm-output buttons visible.
        if(deviceFeatures.contains("PTZ")) {
            ptzBtn.setVisibility(VISIBLE);
        } else {
            ptzBtn.setVisibility(GONE);
        }
        if(deviceFeatures.contains("AlarmOut")) {
            alarmOutBtn.setVisibility(VISIBLE);
        } else {
            alarmOutBtn.setVisibility(GONE);
        }
        // All buttons, including the PTZ sub-buttons bound in bindPtzViews, share this class's
        // onClick.
        playBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        splitBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);

        menuRecordBtn.setOnClickListener(this);
        menuCameraBtn.setOnClickListener(this);
        menuTalkBtn.setOnClickListener(this);

        ptzBtn.setOnClickListener(this);
        alarmOutBtn.setOnClickListener(this);
        smoothBtn.setOnClickListener(this);
        imageAdjustmentBtn.setOnClickListener(this);
        pictureFlipBtn.setOnClickListener(this);
        adaptiveBtn.setOnClickListener(this);

        normalRightMenu = findViewById(PlayResource.id.normal_right_menu);
        bindPtzViews();
    }

    private void bindPtzViews() {
        ptzMenuLayout = findViewById(PlayResource.id.menu_hor_layout_ptz);
        horRudder = (Rudder) findViewById(PlayResource.id.hor_rudder);
        ptzZoomBtn = (ImageView) findViewById(PlayResource.id.menu_hor_ptz_zoom);
        ptzLocateBtn = (ImageView) findViewById(PlayResource.id.menu_hor_ptz_locate);
        ptzApertureBtn = (ImageView) findViewById(PlayResource.id.menu_hor_ptz_aperture);

        ptzZoomBtn.setOnClickListener(this);
        ptzLocateBtn.setOnClickListener(this);
        ptzApertureBtn.setOnClickListener(this);

        horRudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onRudderChanged(int index, PtzControlPresenter.PtzDirection ptzDirection) {
                    // The unknow direction is sent with a second argument of 1, every other
                    // direction with 0; the third argument is always false.
                    if(ptzDirection == PtzControlPresenter.PtzDirection.unknow) {
                        controller.controlPtz(ptzDirection, 1, false);
                    } else {
                        controller.controlPtz(ptzDirection, 0, false);
                    }
            }
        });
    }


    private void handleSplitClick(){
        PlayCameraHelper.stopPlayer(PlayControlEvent.controlSplitAction);
        // The selection is flipped, the icon is taken from the presenter's current split mode, and
        // then the whole bar is set GONE.
        splitBtn.setSelected(!splitBtn.isSelected());
        PlayCameraHelper.SplitMode splitMode = controller.getSplitModeByCount();
        setSplitMode(splitMode);
        setVisibility(GONE);
    }

    private void handleSmoothClick() {
        // Smooth, flip and adaptive clicks act only when the presenter does not report the active
        // window as unsupported; otherwise the event, selection and visibility all stay unchanged.
        if(!controller.checkUnsupported(controller.getActiveWindow(),true)) {
            PlayCameraHelper.stopPlayer(PlayControlEvent.controlLandSmoothAction);
            smoothBtn.setSelected(!smoothBtn.isSelected());
            setVisibility(GONE);
        }
    }

    private void handlePictureFlipClick() {
        if(!controller.checkUnsupported(controller.getActiveWindow(),true)) {
            PlayCameraHelper.stopPlayer(PlayControlEvent.controlLandPicflipAction);
            pictureFlipBtn.setSelected(!pictureFlipBtn.isSelected());
            setVisibility(GONE);
        }
    }

    private void handleAdaptiveClick() {
        if(!controller.checkUnsupported(controller.getActiveWindow(),true)) {
            PlayCameraHelper.stopPlayer(PlayControlEvent.controlLandNetadaptAction);
            adaptiveBtn.setSelected(!adaptiveBtn.isSelected());
            setVisibility(GONE);
        }
    }

    private void handleSoundClick() {
        controller.toggleSound(PlayConstants.noIndex);
        // The icon and selection follow the state read back from the presenter after toggling.
        boolean soundopen = controller.isSoundOn();
        setSoundOn(soundopen);
    }

    public void setSplitMode(PlayCameraHelper.SplitMode splitMode) {
        // Unlike the top bar's setSplitMode, this changes only the icon and leaves other
        // selections alone; an unmatched mode keeps the current icon.
        switch (splitMode){
            case four:
                splitBtn.setImageResource(PlayResource.drawable.livepreview_window_foursplit);
                break;
            case nine:
                splitBtn.setImageResource(PlayResource.drawable.livepreview_window_ninesplit);
                break;
            case sixteen:
                splitBtn.setImageResource(PlayResource.drawable.livepreview_window_sixteensplit);
                break;
        }
    }


    public void setController(PlayPresenter controller) {
        this.controller = controller;
    }

    public void setPanelMode(PanelMode panelMode) {
        // Both menus are hidden first so exactly one ends up visible; choosing ptz also calls
        // resetAutoHide.
        normalRightMenu.setVisibility(GONE);
        ptzMenuLayout.setVisibility(GONE);
        switch (panelMode) {
            case ptz:
                ptzMenuLayout.setVisibility(VISIBLE);
                resetAutoHide();
                break;
            case normal:
                normalRightMenu.setVisibility(VISIBLE);
                break;

        }
    }

    public void setPtzSelected(boolean selected) {
        ptzBtn.setSelected(selected);
    }
    public void setPlaySelected(boolean selected) {
        playBtn.setSelected(selected);
    }


    public void scheduleHide() {
        // Returns to the normal menu and clears every mode button plus ptz and alarm-out; play,
        // sound and the menu buttons keep their state.
        setPanelMode(PanelMode.normal);



        streamBtn.setSelected(false);
        splitBtn.setSelected(false);
        favoriteBtn.setSelected(false);
        ptzBtn.setSelected(false);
        alarmOutBtn.setSelected(false);
        imageAdjustmentBtn.setSelected(false);
        smoothBtn.setSelected(false);
        adaptiveBtn.setSelected(false);
        pictureFlipBtn.setSelected(false);
    }
    public void setSoundOn(boolean soundOn) {
        // Sound state is kept both as the button's selection and as its icon.
        soundBtn.setSelected(soundOn);
        int resId = soundOn?PlayResource.drawable.livepreview_window_audioon_n:PlayResource.drawable.livepreview_window_audiooff_n;
        soundBtn.setImageResource(resId);
    }

    public void cancelHide() {
        // Greys out play, split and favourite at alpha 0.5; no method in this class enables them
        // again.
        playBtn.setEnabled(false);
        playBtn.setAlpha(0.5f);
        splitBtn.setEnabled(false);
        splitBtn.setAlpha(0.5f);
        favoriteBtn.setEnabled(false);
        favoriteBtn.setAlpha(0.5f);
    }
    public void setMenuTalkSelected(boolean selected) {
        menuTalkBtn.setSelected(selected);
    }
    public void setMenuRecordSelected(boolean selected) {
        menuRecordBtn.setSelected(selected);
    }
    public void setAlarmOutSelected(boolean selected) {
        alarmOutBtn.setSelected(selected);
    }

    /**
     * Covers the mode buttons but not ptz or alarm-out, which scheduleHide also clears.
     */
    public void setModeButtonsSelected(boolean selected) {
        streamBtn.setSelected(selected);
        favoriteBtn.setSelected(selected);
        splitBtn.setSelected(selected);
        adaptiveBtn.setSelected(selected);
        smoothBtn.setSelected(selected);
        imageAdjustmentBtn.setSelected(selected);
        pictureFlipBtn.setSelected(selected);
    }

    public View getStreamBtn() {
        return streamBtn;
    }
    /**
     * Returns a new [x, y] array filled by getLocationOnScreen, so callers may keep or change it
     * freely.
     */
    public int[] getStreamBtnLoction() {
        int[] location = new int[2];
        streamBtn.getLocationOnScreen(location);
        return location;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The PTZ sub-button ids match none of these branches and are handled only by the bundle
        // code below.
        if(id == PlayResource.id.play_btn) {
            controller.togglePlay();
        } else if(id == PlayResource.id.stream_btn) {
            // The stream click only posts controlStreamAction; its selection is changed through
            // the public setters.
            PlayCameraHelper.stopPlayer(PlayControlEvent.controlStreamAction);
        } else if(id == PlayResource.id.sound_btn) {
            handleSoundClick();
        } else if(id == PlayResource.id.split_btn) {
            handleSplitClick();
        } else if(id == PlayResource.id.favorite_btn) {
            controller.onFavoriteClick();
        } else if(id == PlayResource.id.alarmout_btn) {
            controller.checkFavoriteState();
        } else if(PlayResource.id.menu_h_record == id) {
            controller.toggleRecord(PlayConstants.noIndex);
        } else if(PlayResource.id.menu_h_camera == id) {
            controller.startSnapshot(PlayConstants.noIndex);
        } else if(PlayResource.id.menu_h_talk == id) {
            controller.toggleTalk();
        } else if(PlayResource.id.ptz_btn == id) {
            controller.togglePtz();
        } else if(PlayResource.id.smooth_btn == id) {
            handleSmoothClick();
        } else if(PlayResource.id.picture_flip_btn == id) {
            handlePictureFlipClick();
        } else if(PlayResource.id.imageadjustment_btn == id) {
            controller.openImageSettings();
        } else if(PlayResource.id.adaptive_btn == id) {
            handleAdaptiveClick();
        }

        // Every click posts the child control action; the PTZ sub-buttons add an integer parameter
        Bundle bundle = new Bundle();
        String action = PlayControlEvent.addPreviewChildControlAction;
        if(id == PlayResource.id.menu_hor_ptz_zoom) {
            // Zoom, aperture and locate put 1, 3 and 17 under the same key, integer_param; any
            // other click leaves the bundle empty.
            bundle.putInt("integer_param", 1);
        } else if(id == PlayResource.id.menu_hor_ptz_aperture) {
            bundle.putInt("integer_param", 3);
        } else if(id == PlayResource.id.menu_hor_ptz_locate) {
            bundle.putInt("integer_param", 17);
            // Locate is the only gated sub-button: if the presenter reports noIndex unsupported,
            // the method returns before startPlayer and nothing is posted.
            if(controller.checkUnsupported(PlayConstants.noIndex, true)) {
                return;
            }
        }

        // Reached by every other click after its branch above has already run; for example, a play
        // click both toggles playback and posts this action with an empty bundle.
        PlayCameraHelper.startPlayer(action, bundle);
    }

    /** Same as setController. */
    public void setPresenter(PlayPresenter presenter) {
        setController(presenter);
    }

    // Names the preview screen uses.

    /** The alarm-output button shows whether its popup is open. */
    public void setPanelEnabled(boolean enabled) {
        setAlarmOutSelected(enabled);
    }

    /** The talk button shows whether a talk session runs. */
    public void setPagingEnabled(boolean talking) {
        setMenuTalkSelected(talking);
    }

    /**
     * The flag is inverted: setMuted(true) calls setSoundOn(false), which deselects the button and
     * shows the audio-off icon.
     */
    public void setMuted(boolean muted) {
        setSoundOn(!muted);
    }

    public void setPlayState(boolean playing) {
        setPlaySelected(playing);
    }

    public void setRecordState(boolean recording) {
        setMenuRecordSelected(recording);
    }

    /** Brings the bar back (it hides itself again after the timeout). */
    public void showControls() {
        show();
    }

    /** Back to the normal menu with no mode button selected. */
    public void reset() {
        scheduleHide();
    }

    /** A screen opened from a push cannot play/stop, split or add favourites. */
    public void hideForPush() {
        cancelHide();
    }

    public void setSelectState(boolean selected) {
        setModeButtonsSelected(selected);
    }

    /** Entering landscape: the normal menu is shown. */
    public void showLandscape() {
        setPanelMode(PanelMode.normal);
        // setPanelMode runs before show() so the bar reappears with the normal menu already in
        // place.
        show();
    }

    /** The window functions (record, snapshot, talk, PTZ) work only while a window plays. */
    public void setControlEnabled(boolean enabled) {
        // Example: enabled = false disables record, snapshot, talk and the PTZ button at alpha
        // 0.5, while play, stream, split and favourite are left untouched.
        float alpha = enabled ? 1f : 0.5f;
        ImageView[] buttons = {menuRecordBtn, menuCameraBtn, menuTalkBtn, ptzBtn};
        for (ImageView button : buttons) {
            button.setEnabled(enabled);
            button.setAlpha(alpha);
        }
    }

    public void showPanel(PanelMode panelMode) {
        // Same order as showLandscape but with a caller-chosen menu; choosing ptz also calls
        // resetAutoHide before show().
        setPanelMode(panelMode);
        show();
    }
}
