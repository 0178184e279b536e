/*
 * Provides the vertical bottom control bar of the door preview screen. It inflates its layout into
 * itself and routes each button click to a DoorPreviewPresenter set through setListener. The
 * presenter must be attached before the first click, because onClick calls it without a null
 * check. Callers push state into the bar through setTalkSelected, setMuteEnabled,
 * setMuteBtnSelected and setStreamClear. setMode switches between the common and the call layout
 * and broadcasts the change through PlayCameraHelper.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.control2.StreamTypePresenter;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.presenter.DoorPreviewPresenter;

public class PlayBottomControlView extends BaseView implements View.OnClickListener {
    private ImageView callHangupButton;
    private ImageView callAnswerButton;
    private ImageView muteButton;
    private ImageView talkButton;
    private ImageView lockButton;
    private ImageView captureButton;
    private ImageView recordButton;
    private ImageView streamButton;
    /**
     * Shown in call mode and hidden in common mode; only setMode changes its visibility.
     */
    private View callContainer;
    /**
     * Receives every click; it stays null until setListener runs.
     */
    private DoorPreviewPresenter listener;

    public PlayBottomControlView(Context context) {
        super(context);
        // Each of the three constructors inflates the layout and binds the buttons, so the bar
        // works however the view is created.
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void initViews() {
        lockButton = (ImageView) findViewById(PlayResource.Ids.lock_btn);
        talkButton = (ImageView) findViewById(PlayResource.Ids.talk_btn);
        muteButton = (ImageView) findViewById(PlayResource.Ids.mute_btn);
        streamButton = (ImageView) findViewById(PlayResource.Ids.stream_btn);
        recordButton = (ImageView) findViewById(PlayResource.Ids.record_btn);
        captureButton = (ImageView) findViewById(PlayResource.Ids.capture_btn);

        callAnswerButton = (ImageView) findViewById(PlayResource.Ids.call_answer_btn);
        callHangupButton = (ImageView) findViewById(PlayResource.Ids.call_hungup_btn);

        // Every bound button, including answer and hang-up, shares this one listener and is told
        // apart by id in onClick.
        lockButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        callAnswerButton.setOnClickListener(this);
        callHangupButton.setOnClickListener(this);

        // The mute button starts disabled: dimmed to half opacity and unselected until a caller
        // enables it.
        setMuteEnabled(false);

        callContainer = findViewById(PlayResource.Ids.call_container);
    }

    private void init(Context context) {
        // Inflating with this bar as the root attaches the layout's children directly to it, so
        // initViews can then find them by id.
        LayoutInflater.from(context).inflate(PlayResource.Layouts.play_door_bottom_control, this);
        initViews();
    }

    public void setListener(DoorPreviewPresenter listener) {
        this.listener = listener;
    }

    public void setTalkSelected(boolean selected) {
        talkButton.setSelected(selected);
    }

    /**
     * Disabling also clears the selection, so a re-enabled button shows no stale state. For
     * example, setMuteEnabled(false) gives alpha 0.5 and unselected, while setMuteEnabled(true)
     * gives alpha 1 and keeps the current selection.
     */
    public void setMuteEnabled(boolean enabled) {
        muteButton.setEnabled(enabled);
        float alpha = 0.5f;
        if (enabled) alpha = 1;
        muteButton.setAlpha(alpha);
        if (!enabled) muteButton.setSelected(false);
    }

    /**
     * Only swaps the icon; the stream type itself is changed through the presenter.
     */
    public void setStreamClear(boolean isClear) {
        if (isClear) {
            streamButton.setImageResource(PlayResource.Drawables.vto_livepreview_body_clear_n);
        } else {
            streamButton.setImageResource(PlayResource.Drawables.vto_livepreview_body_smooth_n);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == PlayResource.Ids.lock_btn) {
            listener.checkCallState();
        } else if (PlayResource.Ids.talk_btn == id) {
            listener.onCallEnded();
        } else if (PlayResource.Ids.call_answer_btn == id) {
            listener.hangUp();
        } else if (id == PlayResource.Ids.mute_btn) {
            listener.stopSound();
        } else if (id == PlayResource.Ids.stream_btn) {
            // When the presenter refuses a switch, neither the icon nor the stream type changes.
            if (listener.canSwitchStream()) {
                int streamType = listener.getStreamType();
                // Toggles between the two types. From STREAM_HIGH it requests STREAM_LOW and sets
                // the clear icon; from any other value it requests STREAM_HIGH and sets the smooth
                // icon. The icon is updated before setStreamType is called.
                if (streamType == StreamTypePresenter.STREAM_HIGH) {
                    streamType = StreamTypePresenter.STREAM_LOW;
                    streamButton.setImageResource(PlayResource.Drawables.vto_livepreview_body_clear_n);
                } else {
                    streamType = StreamTypePresenter.STREAM_HIGH;
                    streamButton.setImageResource(PlayResource.Drawables.vto_livepreview_body_smooth_n);
                }
                listener.setStreamType(streamType);
            }
        } else if (PlayResource.Ids.record_btn == id) {
            // Record and capture both pass PlayConstants.noIndex instead of a specific index.
            listener.startRecord(PlayConstants.noIndex);
        } else if (PlayResource.Ids.capture_btn == id) {
            listener.capture(PlayConstants.noIndex);
        } else if (PlayResource.Ids.call_hungup_btn == id) {
            // The mode returns to common before the presenter stops the call, so the call
            // container is hidden and the mode event is sent first.
            setMode(Mode.common);
            listener.stopCall();
        }
    }

    /**
     * Null until the first setMode call, so that call always passes the change check below.
     */
    Mode mode;

    public void setMode(Mode mode) {
        // A call with the current mode does nothing, so the event below is sent only on a real
        // change.
        if (mode != this.mode) {
            this.mode = mode;
            boolean show = true;
            switch (mode) {
                case common:
                    callContainer.setVisibility(GONE);
                    break;
                case call:
                    show = false;
                    callContainer.setVisibility(VISIBLE);
                    break;
            }
            // The flag goes out under the key bool_param with doorDevListStateAction: true for
            // common mode, false for call mode.
            Bundle bundle = new Bundle();
            bundle.putBoolean("bool_param", show);
            PlayCameraHelper.startPlayer(PlayControlEvent.doorDevListStateAction, bundle);
        }
    }

    public void setMuteBtnSelected(boolean selected) {
        muteButton.setSelected(selected);
    }

    public enum Mode {
        common, call
    }
}
