package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;

/**
 * Portrait bar under the centre controls of the live preview: PTZ, image (video colour), talk,
 * alarm outputs and favourites of the selected window. While the centre shows a sub-panel (PTZ,
 * image settings, ...) only a back button is shown, which returns every control to its default.
 */
public class PlayBottomControlView extends BaseView {

    private View backButton;
    private View ptzButton;
    private View imageButton;
    private View talkButton;
    private View alarmOutButton;
    private View favoriteButton;
    private PlayPresenter presenter;

    public PlayBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_control, this);
        backButton = findViewById(R.id.bottom_back_btn);
        ptzButton = findViewById(R.id.bottom_ptz_btn);
        imageButton = findViewById(R.id.bottom_image_btn);
        talkButton = findViewById(R.id.bottom_talk_btn);
        alarmOutButton = findViewById(R.id.bottom_alarmout_btn);
        favoriteButton = findViewById(R.id.bottom_favorite_btn);
        View[] buttons = {backButton, ptzButton, imageButton, talkButton, alarmOutButton, favoriteButton};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
    }

    /** Every button acts through the presenter, so this is set before the bar is used. */
    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    /** The alarm-output button shows whether its popup is open. */
    public void setPanelEnabled(boolean enabled) {
        alarmOutButton.setSelected(enabled);
    }

    public void setTalking(boolean talking) {
        talkButton.setSelected(talking);
    }

    /** Back to the function buttons, none selected. */
    public void reset() {
        showPanel(PlayCenterControlView.PanelType.main);
        ptzButton.setSelected(false);
        imageButton.setSelected(false);
        alarmOutButton.setSelected(false);
    }

    /**
     * The main panel shows the function buttons; any other centre panel shows only the back
     * button.
     */
    public void showPanel(PlayCenterControlView.PanelType panel) {
        boolean main = panel == PlayCenterControlView.PanelType.main;
        backButton.setVisibility(main ? GONE : VISIBLE);
        int functions = main ? VISIBLE : GONE;
        ptzButton.setVisibility(functions);
        imageButton.setVisibility(functions);
        talkButton.setVisibility(functions);
        alarmOutButton.setVisibility(functions);
        favoriteButton.setVisibility(functions);
        ptzButton.setSelected(panel == PlayCenterControlView.PanelType.ptz);
        imageButton.setSelected(panel == PlayCenterControlView.PanelType.config);
    }

    /** A screen opened from a push cannot add favourites or switch alarm outputs. */
    public void hideForPush() {
        favoriteButton.setEnabled(false);
        favoriteButton.setAlpha(0.5f);
        alarmOutButton.setEnabled(false);
        alarmOutButton.setAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_back_btn) {
            PlayCameraHelper.postEvent(PlayControlEvent.restoreDefaultViewAction);
        } else if (id == R.id.bottom_ptz_btn) {
            presenter.togglePtz();
        } else if (id == R.id.bottom_image_btn) {
            presenter.openImageSettings();
        } else if (id == R.id.bottom_talk_btn) {
            presenter.startTalkChannel();
        } else if (id == R.id.bottom_alarmout_btn) {
            presenter.checkFavoriteState();
        } else if (id == R.id.bottom_favorite_btn) {
            presenter.onFavoriteClick();
        }
    }
}
