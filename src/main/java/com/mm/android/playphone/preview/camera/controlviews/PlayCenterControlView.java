/*
 * A compound Android view that inflates the preview screen's centre control layout and wires its
 * buttons either to a PlayPresenter or to events posted through PlayCameraHelper. The layout holds
 * six sibling containers (main, PTZ, flashlight, config, rainbrush, PIR), and showPanel and
 * showMainPanel leave exactly one of them visible. Inside the config container, four tabs switch
 * between four sub-layouts, and selectedTab records the current one. Each constructor inflates and
 * binds every view at once, but many handlers dereference presenter, so setPresenter has to run
 * before the user can tap anything. The public methods only change images, selection, alpha and
 * enabled state; the last six forward to them under other names.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.control2.PtzControlPresenter;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playmodule.views.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared onClick handles the main menu buttons and the four config tabs by comparing view ids.
 * Every other button gets its own anonymous listener in the init methods.
 */
public class PlayCenterControlView extends BaseView implements View.OnClickListener{

    /**
     * The config tab currently marked selected. It starts as smoothTab in initConfigControls, and
     * onClick reads it to clear the old selection before it moves to the tapped tab.
     */
    private View selectedTab;
    private View smoothTab;
    private View flipTab;
    private View imageAdjustTab;
    private View adaptiveTab;

    /**
     * Top-level containers and sub-layouts. showPanel toggles the six containers, onClick toggles
     * the four config sub-layouts, and ptzLayout is the direction pad inside the PTZ container.
     */
    private View mainContainer;
    private View ptzContainer;
    private View ptzLayout;
    private View flashlightContainer;
    private View configContainer;
    private View smoothLayout;
    private View flipLayout;
    private View imageAdjustLayout;
    private View adaptiveLayout;
    private View rainbrushContainer;
    private View pirContainer;

    private ImageView playbackButton;
    private ImageView zoomButton;
    private ImageView focusButton;
    private View upButton;
    private View downButton;
    private View leftButton;
    private View rightButton;
    private HorizontalselectedView timeSelect;
    private ImageView memorySwitchButton;
    private ImageView recordButton;
    private ImageView captureButton;
    private ImageView talkButton;
    private ImageView lightButton;
    private ImageView soundButton;
    private ImageView brightnessButton;
    private ImageView contrastButton;
    private ImageView saturationButton;
    private ImageView hueButton;
    /**
     * Null until setPresenter is called. Any listener below that uses it before then throws a
     * NullPointerException.
     */
    private PlayPresenter presenter;

    /**
     * All three constructors pass their arguments to BaseView and then inflate, so the child
     * fields are set as soon as construction ends.
     */
    public PlayCenterControlView(Context context) {
        super(context);
        inflateView(context);
    }


    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * The layout is inflated with this view as its parent, so the following findViewById calls can
     * find its children. initViews must come after the inflate, because every lookup depends on
     * it.
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(PlayResource.layout.play_preview_center_control,this);
        initViews();
    }

    /**
     * Each value selects one container in showPanel; flash maps to flashlightContainer.
     */
    public enum PanelType{
        main,
        ptz,
        flash,
        config,
        rainbrush,
        pir
    }

    /**
     * Each init method binds the children of its own container. initConfigControls additionally
     * runs four sub-inits and then picks the default tab.
     */
    private void initViews() {
        initMainControls();
        initPtzControls();
        initFlashlightControls();
        initConfigControls();
        initRainbrushControls();
        initPirControls();
    }

    private void initMainControls(){
        mainContainer = findViewById(PlayResource.id.center_main_container);
        playbackButton = (ImageView) findViewById(PlayResource.id.home_menu_playback);
        playbackButton.setOnClickListener(this);
        // These lookups search only inside mainContainer, whereas the playback button is found
        // from the root of this view.
        memorySwitchButton = (ImageView) mainContainer.findViewById(PlayResource.id.home_memory_switch);
        memorySwitchButton.setOnClickListener(this);
        recordButton = (ImageView) mainContainer.findViewById(PlayResource.id.home_menu_record);
        recordButton.setOnClickListener(this);
        captureButton= (ImageView) mainContainer.findViewById(PlayResource.id.home_menu_capture);
        captureButton.setOnClickListener(this);
        talkButton = (ImageView) mainContainer.findViewById(PlayResource.id.menu_talk);
        talkButton.setOnClickListener(this);

        talkButton = (ImageView) findViewById(PlayResource.id.menu_talk);
        talkButton.setOnClickListener(this);
        // A long press opens the talk list through an event, unless the presenter's record type is
        // common_push or alarmbox_push.
        talkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (presenter.getRecordType() != PlayCameraHelper.PushType.common_push
                        && presenter.getRecordType() != PlayCameraHelper.PushType.alarmbox_push) {
                    PlayCameraHelper.postEvent(PlayControlEvent.openTalkListAction);
                    return true;
                }
                // Returning false leaves the long press unconsumed, so the platform still delivers
                // the ordinary click when the finger lifts. This happens only when the talk list
                // was not opened.
                return false;
            }
        });
    }

    private void initPtzControls() {
        ptzContainer = findViewById(PlayResource.id.center_ptz_container);
        View view = ptzContainer.findViewById(PlayResource.id.ptz_view_id);
        // The wheel is built around the PTZ view. The confirm button sends its current value as
        // the third byte of PTZ command 10. The cast keeps the low 8 bits, so a value of 200 is
        // sent as -56.
        WheelView wheel = new WheelView(getContext(), view);
        view.findViewById(PlayResource.id.conform).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.sendPtzCommand(10, (byte) 0, (byte) wheel.getValue());
            }
        });

        upButton = (ImageView) ptzContainer.findViewById(PlayResource.id.ptz_up);
        downButton = (ImageView) ptzContainer.findViewById(PlayResource.id.ptz_down);
        leftButton = (ImageView) ptzContainer.findViewById(PlayResource.id.ptz_left);
        rightButton = (ImageView) ptzContainer.findViewById(PlayResource.id.ptz_right);
        // Each button gets its own PtzTouchListener. The listener keeps no state and works out the
        // direction from the id of the touched view.
        upButton.setOnTouchListener(new PtzTouchListener());
        downButton.setOnTouchListener(new PtzTouchListener());
        leftButton.setOnTouchListener(new PtzTouchListener());
        rightButton.setOnTouchListener(new PtzTouchListener());

        // Posts the same addPtzControlViewAction with integer_param 1 that the zoom button in the
        // smooth layout posts.
        Button cloudZoomButton = (Button)ptzContainer.findViewById(PlayResource.id.cloud_ptz_zoom);
        cloudZoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayCameraHelper.postEvent(PlayControlEvent.addPtzControlViewAction, bundle);
            }
        });

        Button cloudApertureButton = (Button)ptzContainer.findViewById(PlayResource.id.cloud_ptz_aperture);
        cloudApertureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkUnsupported returns true, nothing is posted.
                if (presenter.checkUnsupported(PlayConstants.noIndex, true)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 3);
                PlayCameraHelper.postEvent(PlayControlEvent.addPtzControlViewAction, bundle);
            }
        });

        // The direction pad. It is hidden by the back button and by showPanel(ptz), and it is
        // shown only by cloudPtzButton.
        ptzLayout = ptzContainer.findViewById(PlayResource.id.ptz_layout);

        View backView = ptzContainer.findViewById(PlayResource.id.back_cloud);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzLayout.setVisibility(GONE);
            }
        });

        Button cloudPtzButton = (Button)ptzContainer.findViewById(PlayResource.id.cloud_ptz_ptz);
        cloudPtzButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.checkUnsupported(PlayConstants.noIndex, true)) {
                    return;
                }

                // Any open control view is removed before the pad is shown, and this happens even
                // in landscape, where the pad stays hidden.
                PlayCameraHelper.postEvent(PlayControlEvent.removeControlViewAction);

                // The direction pad is only shown in portrait
                PlayCameraHelper.Orientation orientation = presenter.getOrientation();
                if (orientation == PlayCameraHelper.Orientation.port) {
                    ptzLayout.setVisibility(VISIBLE);
                }
            }
        });

    }

    /**
     * Only the container is looked up here, and no listeners are set. showMorePanel is what makes
     * it visible.
     */
    private void initFlashlightControls(){
        flashlightContainer = findViewById(PlayResource.id.center_flashlight_container);
    }

    /**
     * The sub-inits must run first, because smoothTab and smoothLayout are assigned in
     * initSmoothControls. The smooth tab then starts selected with its layout visible; the other
     * three layouts keep their inflated visibility.
     */
    private void initConfigControls(){
        configContainer = findViewById(PlayResource.id.center_config_container);
        initImageAdjustControls();
        initFlipControls();
        initAdaptiveControls();
        initSmoothControls();
        // Setting selectedTab here means onClick never dereferences a null selectedTab.
        smoothTab.setSelected(true);
        selectedTab = smoothTab;
        smoothLayout.setVisibility(View.VISIBLE);
    }

    private void initImageAdjustControls() {
        imageAdjustLayout = configContainer.findViewById(PlayResource.id.imageadjustment_layout);
        imageAdjustTab = configContainer.findViewById(PlayResource.id.livepreview_body_imageadjustment);
        imageAdjustTab.setOnClickListener(this);
        brightnessButton = (ImageView) configContainer.findViewById(PlayResource.id.color_bri);
        brightnessButton.setTag(50);
        // Each colour button posts addColorControlViewAction with its own integer_param:
        // brightness 4, contrast 5, hue 6, saturation 7.
        brightnessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 4);
                PlayCameraHelper.postEvent(PlayControlEvent.addColorControlViewAction, bundle);
            }
        });
        contrastButton = (ImageView) configContainer.findViewById(PlayResource.id.color_con);
        contrastButton.setTag(50);
        contrastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 5);
                PlayCameraHelper.postEvent(PlayControlEvent.addColorControlViewAction, bundle);
            }
        });
        saturationButton = (ImageView) configContainer.findViewById(PlayResource.id.color_sat);
        saturationButton.setTag(50);
        saturationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 7);
                PlayCameraHelper.postEvent(PlayControlEvent.addColorControlViewAction, bundle);
            }
        });
        hueButton = (ImageView) configContainer.findViewById(PlayResource.id.color_hue);
        hueButton.setTag(50);
        hueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 6);
                PlayCameraHelper.postEvent(PlayControlEvent.addColorControlViewAction, bundle);
            }
        });
        ImageView resetButton = (ImageView) configContainer.findViewById(PlayResource.id.color_resert);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset goes straight to the presenter with 8 and true, without posting an event.
                presenter.resetImageParam(8, true);
            }
        });
    }

    private void initFlipControls() {
        flipLayout = configContainer.findViewById(PlayResource.id.flip_layout);
        flipTab = configContainer.findViewById(PlayResource.id.livepreview_body_picture_flip);
        flipTab.setOnClickListener(this);
        LinearLayout rotateMirror = (LinearLayout) configContainer.findViewById(PlayResource.id.rotate_mirror);
        LinearLayout rotateFlip = (LinearLayout) configContainer.findViewById(PlayResource.id.rotate_flip);
        LinearLayout rotateClockwise = (LinearLayout) configContainer.findViewById(PlayResource.id.rotate_clockwise);
        LinearLayout rotateAntiClockwise = (LinearLayout) configContainer.findViewById(PlayResource.id.rotate_anit_clockwise);
        LinearLayout rotate180 = (LinearLayout) configContainer.findViewById(PlayResource.id.rotate_180);
        // Each of the five flip options passes one fixed code to setPictureFlip: mirror 9, flip
        // 10, clockwise 12, anticlockwise 13, 180 degrees 14.
        rotateMirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPictureFlip(9);
            }
        });
        rotateFlip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPictureFlip(10);
            }
        });
        rotateClockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPictureFlip(12);
            }
        });
        rotateAntiClockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPictureFlip(13);
            }
        });
        rotate180.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPictureFlip(14);
            }
        });
    }

    private void initAdaptiveControls() {
        adaptiveLayout = configContainer.findViewById(PlayResource.id.adaptive_layout);
        adaptiveTab = configContainer.findViewById(PlayResource.id.livepreview_body_adaptive);
        adaptiveTab.setOnClickListener(this);
        ImageView normalButton = (ImageView) configContainer.findViewById(PlayResource.id.livepreview_normal_btn);
        ImageView timeButton = (ImageView) configContainer.findViewById(PlayResource.id.livepreview_time_btn);
        ImageView smoothButton = (ImageView) configContainer.findViewById(PlayResource.id.livepreview_smooth_btn);
        // The adaptive codes do not follow button order: normal sends 0, time sends 2 and smooth
        // sends 1.
        normalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAdaptiveMode(0);
            }
        });
        timeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAdaptiveMode(2);
            }
        });
        smoothButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAdaptiveMode(1);
            }
        });
    }

    private void initSmoothControls() {
        smoothLayout = configContainer.findViewById(PlayResource.id.smooth_layout);
        smoothTab = configContainer.findViewById(PlayResource.id.livepreview_body_smooth);
        smoothTab.setOnClickListener(this);
        zoomButton = (ImageView) configContainer.findViewById(PlayResource.id.menu_ptz_zoom_s);
        focusButton = (ImageView) configContainer.findViewById(PlayResource.id.menu_focus_s);
        // Zoom posts integer_param 1 and focus posts 2, both as addPtzControlViewAction.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayCameraHelper.postEvent(PlayControlEvent.addPtzControlViewAction, bundle);
            }
        });

        focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 2);
                PlayCameraHelper.postEvent(PlayControlEvent.addPtzControlViewAction, bundle);
            }
        });
    }

    private void initRainbrushControls() {
        rainbrushContainer = findViewById(PlayResource.id.center_rainbrush_container);
        ImageView start = (ImageView) rainbrushContainer.findViewById(PlayResource.id.rainbrush_start);
        ImageView stop = (ImageView) rainbrushContainer.findViewById(PlayResource.id.rainbrush_stop);
        ImageView once = (ImageView) rainbrushContainer.findViewById(PlayResource.id.rainbrush_once);
        timeSelect=(HorizontalselectedView) rainbrushContainer.findViewById(PlayResource.id.horizontal_time_select);
        // Each of the three buttons reads the duration at click time, not at setup time, so
        // setData running later below does no harm. For example, "30s" becomes "30" after replace
        // and then 30. An empty or null selection sends 0. The buttons differ only in the code
        // they send: start 429, stop 430, once 428.
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                if (!TextUtils.isEmpty(timeSelect.getSelectedString())) {
                    // Parsing can succeed only because every entry in the list built below is
                    // digits followed by "s".
                    time= Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                presenter.controlRainbrush(429,time);
            }
        });
        stop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                if (!TextUtils.isEmpty(timeSelect.getSelectedString())) {
                    time= Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                presenter.controlRainbrush(430,time);
            }
        });
        once.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                if (!TextUtils.isEmpty(timeSelect.getSelectedString())) {
                    time= Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                presenter.controlRainbrush(428,time);
            }
        });
        // Selectable durations "0s" .. "255s"
        List<String> mtimeList = new ArrayList<String>();
        // Builds 256 entries, from "0s" to "255s".
        for (int i = 0; i < 256; i++) {
            mtimeList.add(i+"s");
        }
        timeSelect.setData(mtimeList);
    }

    private void initPirControls() {
        pirContainer = findViewById(PlayResource.id.center_pir_container);
        lightButton = (ImageView) pirContainer.findViewById(PlayResource.id.livepreview_light);
        soundButton = (ImageView) pirContainer.findViewById(PlayResource.id.livepreview_sound);
        // The light toggle passes index 0 and the sound toggle passes index 1, each with true.
        lightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleAuxiliary(0, true);
            }
        });
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleAuxiliary(1, true);
            }
        });
    }

    public void showMainPanel() {
        // Like showPanel with main, this leaves only the main container visible.
        mainContainer.setVisibility(VISIBLE);
        ptzContainer.setVisibility(GONE);
        flashlightContainer.setVisibility(GONE);
        configContainer.setVisibility(GONE);
        rainbrushContainer.setVisibility(GONE);
        pirContainer.setVisibility(GONE);
    }

    /**
     * The presenter is dereferenced right away, so null is not allowed here. When it reports
     * preview channels, the memory switch is set to its unselected image.
     */
    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
        if(this.presenter.hasPreviewChannels()){
            updateMemorySwitch(false);
        }
    }

    /**
     * All six containers are hidden first, so whichever panel was showing before, only the
     * requested one ends up visible. A null panel throws at the switch.
     */
    public void showPanel(PanelType panel){
        mainContainer.setVisibility(GONE);
        ptzContainer.setVisibility(GONE);
        flashlightContainer.setVisibility(GONE);
        configContainer.setVisibility(GONE);
        rainbrushContainer.setVisibility(GONE);
        pirContainer.setVisibility(GONE);
        switch (panel){
            case main:
                mainContainer.setVisibility(VISIBLE);
                break;
            case ptz:
                ptzContainer.setVisibility(VISIBLE);
                // The direction pad is reset to hidden each time the PTZ panel opens, so it shows
                // again only after cloudPtzButton is tapped in portrait.
                ptzLayout.setVisibility(GONE);
                break;
            case flash:
                flashlightContainer.setVisibility(VISIBLE);
                break;
            case config:
                configContainer.setVisibility(VISIBLE);
                break;
            case rainbrush:
                rainbrushContainer.setVisibility(VISIBLE);
                break;
            case pir:
                pirContainer.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * true shows the close-all image, and false shows the memory-open image.
     */
    public void updateMemorySwitch(boolean selected){
        int imageRes =selected? PlayResource.drawable.livepreview_body_closeall_n:PlayResource.drawable.livepreview_body_memoryopen_n;
        memorySwitchButton.setImageResource(imageRes);
    }

    /**
     * Playback and the memory switch are disabled and shown at half opacity. No method in this
     * view enables them again.
     */
    public void disableMenuButtons(){
        playbackButton.setEnabled(false);
        playbackButton.setAlpha(0.5F);
        memorySwitchButton.setEnabled(false);
        memorySwitchButton.setAlpha(0.5F);
    }

    /**
     * Only the image changes; talk state itself is kept by the presenter through toggleTalk.
     */
    public void updateTalkButton(boolean speaking) {
        if (speaking) {
            talkButton.setImageResource(PlayResource.drawable.menu_first_talkon);
        } else {
            talkButton.setImageResource(PlayResource.drawable.menu_first_talkoff);
        }
    }

    /**
     * Same effect as showMainPanel.
     */
    public void returnToMainPanel() {
        showMainPanel();
    }

    /**
     * Sets only the selected state of the record button; the drawable is expected to reflect it.
     */
    public void setRecordSelected(boolean isRecordingOn) {
        recordButton.setSelected(isRecordingOn);
    }

    /**
     * Menu ids map directly to presenter calls. Tab ids share one branch, and a tap on the tab
     * already selected does nothing, so no removal event is posted.
     */
    @Override
    public void onClick(View view) {
        int id=view.getId();

        if(PlayResource.id.home_menu_playback==id){
            presenter.openPlaybackNav();
        }else if(PlayResource.id.home_menu_capture==id){
            presenter.startSnapshot(PlayConstants.noIndex);
        }else if(PlayResource.id.home_menu_record==id){
            presenter.removeWindow(PlayConstants.noIndex);
        }else if(PlayResource.id.menu_talk==id){
            presenter.toggleTalk();
        }else if(PlayResource.id.home_memory_switch==id){
            presenter.loadChannels();
        }else if(PlayResource.id.livepreview_body_smooth==id
                ||PlayResource.id.livepreview_body_picture_flip==id
                || PlayResource.id.livepreview_body_imageadjustment==id
                || PlayResource.id.livepreview_body_adaptive==id){
            // For example, with smooth selected, a tap on flip deselects smooth, selects flip,
            // posts removeControlViewAction, shows flipLayout and hides the other three layouts.
            if (view != selectedTab) {
                selectedTab.setSelected(false);
                view.setSelected(true);
                selectedTab = view;
                PlayCameraHelper.postEvent(PlayControlEvent.removeControlViewAction);
                if (PlayResource.id.livepreview_body_smooth==id) {
                    smoothLayout.setVisibility(View.VISIBLE);
                    flipLayout.setVisibility(View.GONE);
                    imageAdjustLayout.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.GONE);
                } else if (PlayResource.id.livepreview_body_picture_flip==id) {
                    smoothLayout.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.VISIBLE);
                    imageAdjustLayout.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.GONE);
                } else if (PlayResource.id.livepreview_body_imageadjustment==id) {
                    smoothLayout.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.GONE);
                    imageAdjustLayout.setVisibility(View.VISIBLE);
                    adaptiveLayout.setVisibility(View.GONE);
                } else if (PlayResource.id.livepreview_body_adaptive==id) {
                    smoothLayout.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.GONE);
                    imageAdjustLayout.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Press and release control the PTZ move. ACTION_DOWN sends the button's direction with 0, and
     * ACTION_UP sends unknow with 1. Other actions send nothing.
     */
    class PtzTouchListener implements OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // If the id matches no direction button, unknow is sent as the direction.
                    PtzControlPresenter.PtzDirection direction = PtzControlPresenter.PtzDirection.unknow;
                    int id = view.getId();
                    if (id == PlayResource.id.ptz_down) {
                        direction = PtzControlPresenter.PtzDirection.down;
                    } else if (id == PlayResource.id.ptz_up) {
                        direction = PtzControlPresenter.PtzDirection.up;
                    } else if (id == PlayResource.id.ptz_left) {
                        direction = PtzControlPresenter.PtzDirection.left;
                    } else if (id == PlayResource.id.ptz_right) {
                        direction = PtzControlPresenter.PtzDirection.right;
                    }
                    presenter.sendPtzMove(direction, 0, false);
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing any direction button sends the stop command
                    PtzControlPresenter.PtzDirection direction1 = PtzControlPresenter.PtzDirection.unknow;
                    if (direction1 == PtzControlPresenter.PtzDirection.unknow) {
                        presenter.sendPtzMove(direction1, 1, false);
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed. Returning true on ACTION_DOWN is what makes the platform
            // deliver the later ACTION_UP to this listener.
            return true;
        }
    }

    // Names the preview screen uses.

    /** The talk button shows whether a talk session runs. */
    public void setPagingEnabled(boolean talking) {
        // true shows the talk-on image, and false shows the talk-off image.
        updateTalkButton(talking);
    }

    /** The sound button shows whether sound is on. */
    public void setMuted(boolean muted) {
        // The sound button is selected when sound is not muted.
        soundButton.setSelected(!muted);
    }

    /** The memory switch shows whether the preview windows are remembered. */
    public void setPanelVisible(boolean visible) {
        // true shows the close-all image, and false shows the memory-open image.
        updateMemorySwitch(visible);
    }

    /** Back to the main panel. */
    public void reset() {
        // Shows the main panel and hides the other five containers.
        returnToMainPanel();
    }

    /** A screen opened from a push has no playback or memory switch. */
    public void hideForPush() {
        // Only disables the two buttons and halves their alpha; neither button is removed.
        disableMenuButtons();
    }

    /** The panel of further functions (light, siren). */
    public void showMorePanel() {
        // Shows the flashlight container and hides the other five.
        showPanel(PanelType.flash);
    }
}
