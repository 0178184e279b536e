/*
 * Floating panel of option sections for live preview: split layout, stream quality, zoom and
 * focus, rotation, color, network adaptation, favourites and presets, each in its own container
 * inflated from one layout. showSection toggles one container and hides the rest, so at most one
 * is open after it runs. Most buttons and the container backgrounds route to onClick, which first
 * closes every container and posts a refresh of the top control bar. It then forwards the chosen
 * action to the presenter, or posts an event that opens a child plus/minus control. setController
 * must run before any button is pressed or a split or stream section is opened.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.control2.StreamTypePresenter;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.wheel.PresetWheelPicker;

public class PlayFloatView extends BaseView implements View.OnClickListener {

    /**
     * Presenter that receives every action. It is null until setController or setPresenter runs,
     * and every handler that uses it assumes it has been set.
     */
    private PlayPresenter controller;

    /**
     * Section names accepted by showSection. fav has no case there, so showSection(fav) changes
     * nothing.
     */
    public enum FloatSection {
        split, stream, zoom, rotate, color, netadapt, fav, preset
    }

    private View splitContainer;
    private View streamContainer;
    private View zoomContainer;
    private View rotateContainer;
    private View colorContainer;
    private View netAdaptContainer;
    private View favContainer;
    private View presetContainer;

    private ImageView fourSplitButton;
    private ImageView nineSplitButton;
    private ImageView sixteenSplitButton;

    private View streamHdButton;
    private View streamSdButton;

    private ImageView zoomButton;
    private ImageView focusButton;

    private ImageView mirrorButton;
    private ImageView rotate180Button;
    private ImageView rotate90LeftButton;
    private ImageView rotate90RightButton;
    private ImageView  rotate180RightButton;

    ImageView brightnessButton;
    ImageView contrastButton;
    ImageView imageAdjustButton;
    ImageView saturationButton;
    ImageView defaultColorButton;

    ImageView autoButton;
    ImageView sdButton;
    ImageView hdButton;

    public PlayFloatView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation must come before initViews, because every init method looks its views up in
        // the inflated hierarchy.
        LayoutInflater.from(context).inflate(PlayResource.layout.play_preview_float_view, this);
        initViews();
    }

    private void initViews() {
        initSplitButtons();
        initStreamButtons();
        initZoomButtons();
        initRotateButtons();
        initColorButtons();
        initNetAdaptButtons();
        initFavButtons();
        initPresetButtons();
    }

    /**
     * Collapses every section at once. Both onClick and resetContainers use it.
     */
    private void hideAllContainers() {
        splitContainer.setVisibility(View.GONE);
        streamContainer.setVisibility(View.GONE);
        zoomContainer.setVisibility(View.GONE);
        rotateContainer.setVisibility(View.GONE);
        colorContainer.setVisibility(View.GONE);
        netAdaptContainer.setVisibility(View.GONE);
        favContainer.setVisibility(View.GONE);
        presetContainer.setVisibility(View.GONE);
    }

    /**
     * find buttons and set listener
     */
    private void initSplitButtons() {
        splitContainer = findViewById(PlayResource.id.float_split_container);

        // The split buttons are searched for only inside their container's subtree.
        fourSplitButton = splitContainer.findViewById(PlayResource.id.livepreview_foursplit_btn);
        // Each split button sets the presenter's split mode, closes only its own container and
        // asks the top control bar to refresh. These listeners do not go through onClick.
        fourSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setSplitMode(PlayCameraHelper.SplitMode.four);
                splitContainer.setVisibility(View.GONE);
                PlayCameraHelper.postEvent(PlayControlEvent.refreshTopControlAction);
            }
        });
        nineSplitButton = splitContainer.findViewById(PlayResource.id.livepreview_ninesplit_btn);
        nineSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setSplitMode(PlayCameraHelper.SplitMode.nine);
                splitContainer.setVisibility(View.GONE);
                PlayCameraHelper.postEvent(PlayControlEvent.refreshTopControlAction);
            }
        });
        sixteenSplitButton = splitContainer.findViewById(PlayResource.id.livepreview_sixteensplit_btn);
        sixteenSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setSplitMode(PlayCameraHelper.SplitMode.sixteen);
                splitContainer.setVisibility(View.GONE);
                PlayCameraHelper.postEvent(PlayControlEvent.refreshTopControlAction);
            }
        });
        // A tap on the container background goes to onClick. That id matches no branch there, so
        // the tap only closes all sections and posts the refresh.
        splitContainer.setOnClickListener(this);
    }

    private void initStreamButtons() {
        streamContainer = findViewById(PlayResource.id.float_stream_container);

        streamHdButton = streamContainer.findViewById(PlayResource.id.stream_hd);
        streamSdButton = streamContainer.findViewById(PlayResource.id.stream_sd);
        // The edit buttons are not kept in fields; onClick tells them apart by id.
        View streamHdEditButton = streamContainer.findViewById(PlayResource.id.stream_hd_edit);
        View streamSdEditButton = streamContainer.findViewById(PlayResource.id.stream_sd_edit);

        streamHdButton.setOnClickListener(this);
        streamSdButton.setOnClickListener(this);
        streamHdEditButton.setOnClickListener(this);
        streamSdEditButton.setOnClickListener(this);
        streamContainer.setOnClickListener(this);
    }

    private void initZoomButtons() {
        zoomContainer = findViewById(PlayResource.id.float_zoom_container);
        zoomContainer.setOnClickListener(this);

        zoomButton = findViewById(PlayResource.id.horizontal_zoom);
        focusButton = findViewById(PlayResource.id.horizontal_focusing);

        zoomButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
    }

    private void initRotateButtons() {
        rotateContainer = findViewById(PlayResource.id.float_rotate_container);
        rotateContainer.setOnClickListener(this);

        mirrorButton = findViewById(PlayResource.id.horizontal_mirror);
        rotate180Button = findViewById(PlayResource.id.horizontal_rotate_180degress);
        rotate90LeftButton = findViewById(PlayResource.id.horizontal_rotate_90left);
        rotate90RightButton = findViewById(PlayResource.id.horizontal_rotate_90right);
        rotate180RightButton = findViewById(PlayResource.id.horizontal_rotate_180right);

        mirrorButton.setOnClickListener(this);
        rotate90LeftButton.setOnClickListener(this);
        rotate180Button.setOnClickListener(this);
        rotate90RightButton.setOnClickListener(this);
        rotate180RightButton.setOnClickListener(this);
    }

    private void initColorButtons() {
        colorContainer = findViewById(PlayResource.id.float_color_container);
        colorContainer.setOnClickListener(this);

        brightnessButton = findViewById(PlayResource.id.horizontal_brightness);
        contrastButton = findViewById(PlayResource.id.horizontal_contrast);
        imageAdjustButton = findViewById(PlayResource.id.horizontal_imageadjustment);
        saturationButton = findViewById(PlayResource.id.horizontal_saturation);
        defaultColorButton = findViewById(PlayResource.id.horizontal_default);

        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        imageAdjustButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        defaultColorButton.setOnClickListener(this);

    }

    private void initNetAdaptButtons() {
        netAdaptContainer = findViewById(PlayResource.id.float_netadapt_container);
        netAdaptContainer.setOnClickListener(this);

        autoButton = findViewById(PlayResource.id.horizontal_auto);
        sdButton = findViewById(PlayResource.id.horizontal_sd);
        hdButton = findViewById(PlayResource.id.horizontal_hd);

        autoButton.setOnClickListener(this);
        sdButton.setOnClickListener(this);
        hdButton.setOnClickListener(this);
    }

    private void initFavButtons() {
        // The favourites container gets no listeners; it is only ever hidden by hideAllContainers
        // and showSection.
        favContainer = findViewById(PlayResource.id.float_fav_container);
    }

    private void initPresetButtons() {
        presetContainer = findViewById(PlayResource.id.float_preset_container);
        // The back button closes just the preset section without going through onClick, so no
        // refresh event is posted.
        View back = presetContainer.findViewById(PlayResource.id.back_cloud_hor);
        back.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                presetContainer.setVisibility(View.GONE);
            }
        });

        View ptzPresetContainer = presetContainer.findViewById(PlayResource.id.ptz_view_id_hor);
        // The wheel picker is built over the preset layout and is kept only by the confirm
        // listener below.
        final PresetWheelPicker presetWheel = new PresetWheelPicker(getContext(), ptzPresetContainer);
        View confirm = ptzPresetContainer.findViewById(PlayResource.id.conform_hor);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends PTZ command 10 with the wheel's current index as the last argument. The
                // byte cast keeps the low 8 bits, so index 130 would be sent as -126.
                controller.sendPtzCommand(10, (byte) 0, (byte) presetWheel.getCurrentItem());
            }
        });
    }

    /**
     * Switches to the given stream type and closes the stream container.
     */
    private void setStreamMode(int type) {
        controller.switchStream(type);
        streamContainer.setVisibility(View.GONE);
    }

    /**
     * The sd button shows as selected when the presenter reports STREAM_HIGH, and the hd button
     * otherwise. onClick pairs the buttons with the same constants, so the two places must change
     * together.
     */
    public void updateStreamSelection() {
        if (controller.getStreamType() == StreamTypePresenter.STREAM_HIGH) {
            streamSdButton.setSelected(true);
            streamHdButton.setSelected(false);
        } else {
            streamSdButton.setSelected(false);
            streamHdButton.setSelected(true);
        }
    }

    public void setController(PlayPresenter controller) {
        this.controller = controller;
    }

    public void showSection(FloatSection section) {
        switch (section) {
            case split:
                // This is a toggle. If the section is hidden, it is shown, the other seven are
                // hidden and the split buttons are refreshed from the presenter. If it is already
                // showing, it is just hidden.
                if (splitContainer.getVisibility() == GONE) {
                    splitContainer.setVisibility(VISIBLE);
                    this.streamContainer.setVisibility(GONE);
                    this.zoomContainer.setVisibility(GONE);
                    this.rotateContainer.setVisibility(GONE);
                    this.colorContainer.setVisibility(GONE);
                    this.netAdaptContainer.setVisibility(GONE);
                    this.favContainer.setVisibility(GONE);
                    this.presetContainer.setVisibility(GONE);
                    updateSplitSelection();
                } else {
                    splitContainer.setVisibility(GONE);
                }
                break;
            case stream:
                // Same toggle as split, refreshing the stream buttons from the presenter when the
                // section opens.
                if (streamContainer.getVisibility() == GONE) {
                    this.splitContainer.setVisibility(GONE);
                    streamContainer.setVisibility(VISIBLE);
                    this.zoomContainer.setVisibility(GONE);
                    this.rotateContainer.setVisibility(GONE);
                    this.colorContainer.setVisibility(GONE);
                    this.netAdaptContainer.setVisibility(GONE);
                    this.favContainer.setVisibility(GONE);
                    this.presetContainer.setVisibility(GONE);
                    updateStreamSelection();
                } else {
                    streamContainer.setVisibility(GONE);
                }
                break;
            case zoom:
                // Zoom, rotate, color, netadapt and preset use the same toggle, with no selection
                // refresh.
                if (zoomContainer.getVisibility() == GONE) {
                    this.splitContainer.setVisibility(GONE);
                    this.streamContainer.setVisibility(GONE);
                    this.zoomContainer.setVisibility(VISIBLE);
                    this.rotateContainer.setVisibility(GONE);
                    this.colorContainer.setVisibility(GONE);
                    this.netAdaptContainer.setVisibility(GONE);
                    this.favContainer.setVisibility(GONE);
                    this.presetContainer.setVisibility(GONE);
                } else {
                    this.zoomContainer.setVisibility(GONE);
                }
                break;
            case rotate:
                if (rotateContainer.getVisibility() == GONE) {
                    this.splitContainer.setVisibility(GONE);
                    this.streamContainer.setVisibility(GONE);
                    this.zoomContainer.setVisibility(GONE);
                    this.rotateContainer.setVisibility(VISIBLE);
                    this.colorContainer.setVisibility(GONE);
                    this.netAdaptContainer.setVisibility(GONE);
                    this.favContainer.setVisibility(GONE);
                    this.presetContainer.setVisibility(GONE);
                } else {
                    this.rotateContainer.setVisibility(GONE);
                }
                break;
            case color:
                if (colorContainer.getVisibility() == GONE) {
                    this.splitContainer.setVisibility(GONE);
                    this.streamContainer.setVisibility(GONE);
                    this.zoomContainer.setVisibility(GONE);
                    this.rotateContainer.setVisibility(GONE);
                    this.colorContainer.setVisibility(VISIBLE);
                    this.netAdaptContainer.setVisibility(GONE);
                    this.favContainer.setVisibility(GONE);
                    this.presetContainer.setVisibility(GONE);
                } else {
                    this.colorContainer.setVisibility(GONE);
                }
                break;
            case netadapt:
                if (netAdaptContainer.getVisibility() == GONE) {
                    this.splitContainer.setVisibility(GONE);
                    this.streamContainer.setVisibility(GONE);
                    this.zoomContainer.setVisibility(GONE);
                    this.rotateContainer.setVisibility(GONE);
                    this.colorContainer.setVisibility(GONE);
                    this.netAdaptContainer.setVisibility(VISIBLE);
                    this.favContainer.setVisibility(GONE);
                    this.presetContainer.setVisibility(GONE);
                } else {
                    this.netAdaptContainer.setVisibility(GONE);
                }
                break;
            case preset:
                if (presetContainer.getVisibility() == GONE) {
                    this.splitContainer.setVisibility(GONE);
                    this.streamContainer.setVisibility(GONE);
                    this.zoomContainer.setVisibility(GONE);
                    this.rotateContainer.setVisibility(GONE);
                    this.colorContainer.setVisibility(GONE);
                    this.netAdaptContainer.setVisibility(GONE);
                    this.favContainer.setVisibility(GONE);
                    this.presetContainer.setVisibility(VISIBLE);
                } else {
                    this.presetContainer.setVisibility(GONE);
                }
                break;
        }
    }

    public void updateSplitSelection() {
        // Marks exactly one of the three split buttons from the presenter's current mode. Any
        // other mode leaves all three as they were.
        PlayCameraHelper.SplitMode splitMode = controller.getSplitModeByCount();
        switch (splitMode) {
            case four:
                fourSplitButton.setSelected(true);
                nineSplitButton.setSelected(false);
                sixteenSplitButton.setSelected(false);
                break;
            case nine:
                fourSplitButton.setSelected(false);
                nineSplitButton.setSelected(true);
                sixteenSplitButton.setSelected(false);
                break;
            case sixteen:
                fourSplitButton.setSelected(false);
                nineSplitButton.setSelected(false);
                sixteenSplitButton.setSelected(true);
                break;
        }
    }

    /**
     * Unlike onClick, closing through here posts no refresh event.
     */
    public void resetContainers() {
        hideAllContainers();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Every click first closes all sections and posts the top bar refresh, so the branches
        // below run with the panel already collapsed.
        hideAllContainers();
        PlayCameraHelper.postEvent(PlayControlEvent.refreshTopControlAction);
        if (id == PlayResource.id.stream_hd || id == PlayResource.id.stream_sd) {
            if (id == PlayResource.id.stream_sd) {
                // The sd button asks for STREAM_HIGH and the hd button for STREAM_LOW.
                // updateStreamSelection then reads the type back from the presenter to mark the
                // choice.
                setStreamMode(StreamTypePresenter.STREAM_HIGH);
            } else {
                setStreamMode(StreamTypePresenter.STREAM_LOW);
            }
            updateStreamSelection();
        } else if (id == PlayResource.id.stream_hd_edit || id == PlayResource.id.stream_sd_edit) {
            if (id == PlayResource.id.stream_sd_edit) {
                // The edit buttons use the same pairing to open the stream editor for that type.
                controller.openStreamEdit(StreamTypePresenter.STREAM_HIGH);
            } else {
                controller.openStreamEdit(StreamTypePresenter.STREAM_LOW);
            }
        } else if (id == PlayResource.id.horizontal_brightness || id == PlayResource.id.horizontal_saturation ||
                id == PlayResource.id.horizontal_contrast || id == PlayResource.id.horizontal_imageadjustment ||
                id == PlayResource.id.horizontal_focusing || id == PlayResource.id.horizontal_zoom) {
            // Maps the pressed button to the type numbers that PlayChildControlView.setControlType
            // switches on: zoom 1, focus 2, brightness 4, contrast 5, image adjustment 6 and
            // saturation 7. 4 is also the starting value.
            int controlType = 4;
            Bundle bundle = new Bundle();
            if(id == PlayResource.id.horizontal_brightness){
                controlType = 4;
            }else if (id == PlayResource.id.horizontal_saturation) {
                controlType = 7;
            } else if (id == PlayResource.id.horizontal_contrast) {
                controlType = 5;
            } else if (id == PlayResource.id.horizontal_imageadjustment) {
                controlType = 6;
            } else if(id == PlayResource.id.horizontal_focusing){
                controlType = 2;
            } else if(id == PlayResource.id.horizontal_zoom){
                controlType = 1;
            }
            bundle.putInt("integer_param", controlType);
            // The type is posted in a Bundle under integer_param with the event that adds a child
            // plus/minus control. The pressed button is then marked selected, and nothing in this
            // class clears that.
            PlayCameraHelper.postEventWithData(PlayControlEvent.addPreviewChildControlAction,bundle);
            view.setSelected(true);
        } else if (id == PlayResource.id.horizontal_default) {
            controller.adjustColor(8, true);
        } else if (PlayResource.id.horizontal_mirror == id) {
            controller.rotateVideo(9);
        } else if (PlayResource.id.horizontal_rotate_180degress == id) {
            controller.rotateVideo(10);
        } else if (PlayResource.id.horizontal_rotate_90left == id) {
            controller.rotateVideo(13);
        } else if (PlayResource.id.horizontal_rotate_90right == id) {
            controller.rotateVideo(12);
        } else if(PlayResource.id.horizontal_rotate_180right == id){
            controller.rotateVideo(14);
        } else if (PlayResource.id.horizontal_auto == id) {
            controller.setNetAdapt(0);
        } else if (PlayResource.id.horizontal_sd == id) {
            controller.setNetAdapt(1);
        } else if (PlayResource.id.horizontal_hd == id) {
            controller.setNetAdapt(2);
        }
    }

    /** Same as setController. */
    public void setPresenter(PlayPresenter presenter) {
        setController(presenter);
    }

    /** Shows one section (same as showSection). */
    public void show(FloatSection section) {
        showSection(section);
    }

    /** Hides every section (same as resetContainers). */
    public void reset() {
        resetContainers();
    }
}
