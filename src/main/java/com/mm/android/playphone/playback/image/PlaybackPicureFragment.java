/*
 * Shows snapshot playback for a device: one main source window, drawn by either a plain ImageView
 * or a GestureImageView, plus three small gesture windows, with a portrait and a landscape bottom
 * control bar. initView reads the display to set isPortrait, wires the views, then calls
 * updateLayout, which computes one cell size and lets showPageIndex size every window from it. All
 * playback state lives in the PlaybackPresenter2 created in isLoadingReady; the presenter calls
 * back with events, bitmaps and time ranges, and several callbacks post their work through
 * runOnUiThread. The selected window is the presenter's window index, where 1 to 3 name the
 * gesture windows. Lifecycle hooks stop playback on onStop and onDestroyView and destroy the
 * controller on onDestroy.
 */
package com.mm.android.playphone.playback.image;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.NET_TIME;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.mobilecommon.utils.SnapshotAnimator;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.mvp.contract.SnapshotPreviewContract;
import com.mm.android.playmodule.presenter.PlaybackPresenter2;
import com.mm.android.playmodule.views.GestureImageView;
import com.mm.android.playmodule.views.popup.PopupManager;
import com.mm.android.playphone.playback.image.controlviews.PicPBBottomControlView;
import com.mm.android.playphone.playback.image.controlviews.land.PicPBBottomControlViewHor;

import java.util.ArrayList;

public class PlaybackPicureFragment<T extends PlaybackPresenter2> extends BaseMvpFragment<T> implements View.OnClickListener, SnapshotPreviewContract.SnapshotPreviewPresenter, GestureImageView.GestureClickListener {
    private ImageView sourceView;
    private GestureImageView sourceImage;
    /**
     * Parallel to gestureViews: entry i is the LinearLayout frame around gestureViews[i], and its
     * background marks selection.
     */
    private LinearLayout[] gestureParents = new LinearLayout[3];
    private GestureImageView[] gestureViews = new GestureImageView[3];
    /**
     * Size in pixels of one grid cell, set by updateLayout; a scaled source window uses twice each
     * value.
     */
    private int viewWidth;
    private int viewHeight;
    private LinearLayout sourceParent;
    PicPBBottomControlView bottomControlView;
    PicPBBottomControlViewHor landBottomControlView;
    private PopupManager bottomControlHelper;
    private TextView smartPicText;
    private CornerRectImageView snapPicture;
    /**
     * Set from display metrics in initView and from the orientation in onConfigurationChanged; it
     * picks which bottom bar is shown and how cells are sized.
     */
    boolean isPortrait;

    /**
     * Arguments are attached only when a bundle is given; initListener later reads them to restore
     * the presenter.
     */
    public static PlaybackPicureFragment newInstance(Bundle bundle) {
        PlaybackPicureFragment result = new PlaybackPicureFragment();
        if (bundle != null) {
            result.setArguments(bundle);
        }
        return result;
    }

    /**
     * Finds which of the three windows was hit, comparing against the frames for clicks or the
     * inner gesture views for touches, and moves the highlight there. The presenter index is
     * 1-based, so i + 1 is stored. Example: index 2 and a click on gesture3_parent (i = 2)
     * highlights frame 2, resets frame 1 and stores 3. A view that matches none of the windows
     * changes nothing, apart from re-showing the landscape controls.
     */
    private void selectChannel(View view, boolean touch) {
        for (int i = 0; i < 3; i ++) {
            View target = gestureParents[i];
            if (touch) {
                target = gestureViews[i];
            }
            if (view == target) {
                if (((PlaybackPresenter2) presenter).getWindowIndex() != i + 1) {
                    gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                    // Index 0 has no gesture frame to reset; on a touch the source frame's
                    // highlight is cleared instead.
                    if (((PlaybackPresenter2) presenter).getWindowIndex() != 0) {
                        gestureParents[((PlaybackPresenter2) presenter).getWindowIndex() - 1].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    } else if (touch) {
                        sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    }
                    ((PlaybackPresenter2) presenter).setWindowIndex(i + 1);
                }
            }
        }
        if (!isPortrait) {
            landBottomControlView.showControls();
        }
    }

    /**
     * Both bars share the presenter and the single PopupManager, and anchor popups to the root
     * view. bottomControlHelper must already exist, so initView creates it before this call.
     */
    private void initBottomControls(View view) {
        View root = view.findViewById(R.id.root);
        bottomControlView = (PicPBBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setController((PlaybackPresenter2) presenter);
        bottomControlView.attachPopup(getActivity(), bottomControlHelper, root);

        landBottomControlView = (PicPBBottomControlViewHor) view.findViewById(R.id.land_bottom_control_view);
        landBottomControlView.setController((PlaybackPresenter2) presenter);
        landBottomControlView.attachPopup(getActivity(), bottomControlHelper, root);
    }

    /**
     * The thumbnail stays invisible until showTitle animates a new snapshot into it.
     */
    private void initSnapPicture(View view) {
        snapPicture = (CornerRectImageView) view.findViewById(R.id.snap_picture);
        snapPicture.setVisibility(View.INVISIBLE);


        snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SnapshotAnimator.stopAnimation();
                    snapPicture.setAlpha(1.f);
                    ProviderFactory.getCompatibleProvider().openLocalFiles(getActivity(), false);
                }
                return true;
            }
        });
    }

    /**
     * Keeps exactly one of the two source views visible: the gesture-capable image when true, the
     * plain ImageView with its placeholder icons when false.
     */
    private void switchImageView(boolean useImage) {
        if (useImage) {
            sourceImage.setVisibility(View.VISIBLE);
            sourceView.setVisibility(View.GONE);
        } else {
            sourceImage.setVisibility(View.GONE);
            sourceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In portrait the usable height is the screen minus title, control bar and menu heights.
     * Example: a 1080x1920 screen with 400 px of bars leaves 1520 > 1080, so the cell is 540 wide
     * and 540 - 50 = 490 high; when the height is at most the width, half of it minus 50 is used
     * instead. Landscape goes fullscreen and uses half the screen height less half the text strip
     * height.
     */
    private void updateLayout() {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int screenWidth = localDisplayMetrics.widthPixels;
        int screenHeight = localDisplayMetrics.heightPixels;
        if (getResources() != null) {
            if (isPortrait) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                int height = screenHeight - getResources().getDimensionPixelOffset(R.dimen.common_title_height) - getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height) - getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
                viewWidth = screenWidth / 2;
                viewHeight = height > screenWidth ? viewWidth - 50 : (height / 2 - 50);
                landBottomControlView.setVisibility(View.GONE);
                bottomControlView.setVisibility(View.VISIBLE);
            } else {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viewHeight = (screenHeight / 2 - getResources().getDimensionPixelOffset(R.dimen.playback_picture_text_height) / 2);
                viewWidth = screenWidth / 2;
                landBottomControlView.setVisibility(View.VISIBLE);
                bottomControlView.setVisibility(View.GONE);
                landBottomControlView.refreshLayout();
            }
        }

        // Runs -1 through 2 so the source window and all three gesture windows pick up the new
        // cell size.
        for (int i = -1; i < 3; i ++) {
            showPageIndex(i);
        }
    }

    /**
     * Indexed in step with gestureParents and gestureIds in initSource; the order sets which frame
     * is window 1, 2 and 3.
     */
    private static final int[] gestureParentIds = {
            R.id.gesture1_parent, R.id.gesture2_parent, R.id.gesture3_parent
    };

    private static final int[] gestureIds = {
            R.id.gesture1, R.id.gesture2, R.id.gesture3
    };

    /**
     * Relies on the presenter already existing, since the play type is read here. Push play types
     * start with an empty source image.
     */
    private void initSource(View view) {
        sourceParent = (LinearLayout) view.findViewById(R.id.source_parent);
        sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);

        sourceView = (ImageView) view.findViewById(R.id.source);
        sourceView.setOnClickListener(this);
        if (((PlaybackPresenter2) presenter).getPlayType().equals(PlayCameraHelper.PushType.alarmbox_push) || ((PlaybackPresenter2) presenter).getPlayType().equals(PlayCameraHelper.PushType.common_push)) {
            sourceView.setImageBitmap(null);
        }
        sourceImage = (GestureImageView) view.findViewById(R.id.source_img);
        sourceImage.setOnGestureClickListener(this);

        RelativeLayout aiBack = (RelativeLayout) view.findViewById(R.id.smartpic_text_back);
        smartPicText = (TextView) aiBack.findViewById(R.id.smartpic_text);

        for (int i = 0; i < 3; i ++) {
            gestureParents[i] = (LinearLayout) view.findViewById(gestureParentIds[i]);
            gestureParents[i].setOnClickListener(this);
            gestureViews[i] = (GestureImageView) view.findViewById(gestureIds[i]);
            gestureViews[i].setOnGestureClickListener(this);
            // Sizes come from viewWidth and viewHeight, which are still unset here; updateLayout
            // repeats these calls once the sizes are computed.
            showPageIndex(i);
        }
        showPageIndex(-1);
    }

    @Override
    protected void isLoadingReady() {
        // Every presenter cast in this class depends on this assignment; the fragment passes
        // itself as the view the presenter reports to.
        presenter = (T) new PlaybackPresenter2<>(this);
    }

    // index -1 lays out the main source view, 0..2 the small gesture windows
    @Override
    public void showPageIndex(int index) {
        // Scaled mode makes the source frame cover the whole 2x2 grid and hides the gesture
        // windows. Example: a 540x490 cell gives a 1080x980 frame and a 1076x976 inner view. The
        // inner view is always 4 px smaller per axis, leaving a 2 px border on each side.
        if (index == -1) {
            Bitmap tmpBmp = ((PlaybackPresenter2) presenter).getSnapshot();
            RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams) sourceParent.getLayoutParams();
            LinearLayout.LayoutParams localLayoutParams3 = (LinearLayout.LayoutParams) this.sourceView.getLayoutParams();
            if (((PlaybackPresenter2) presenter).isScaled()) {
                localLayoutParams1.width = 2 * this.viewWidth;
                localLayoutParams1.height = 2 * this.viewHeight;
                this.sourceParent.setLayoutParams(localLayoutParams1);
                localLayoutParams3.width = (localLayoutParams1.width - 4);
                localLayoutParams3.height = (localLayoutParams1.height - 4);
                if (tmpBmp != null) {
                    // Clearing first and then setting the same bitmap forces both views to redraw
                    // it; a recycled bitmap is left cleared.
                    sourceView.setImageBitmap(null);
                    sourceImage.setBitmap(null);
                    if (tmpBmp != null && !tmpBmp.isRecycled()) {
                        sourceView.setImageBitmap(tmpBmp);
                        sourceImage.setBitmap(tmpBmp);
                    }
                }

                for (int i = 0; i < 3; i ++) {
                    gestureParents[i].setVisibility(View.GONE);
                    gestureViews[i].setVisibility(View.GONE);
                }
            } else {
                localLayoutParams1.width = this.viewWidth;
                localLayoutParams1.height = this.viewHeight;
                this.sourceParent.setLayoutParams(localLayoutParams1);
                localLayoutParams3.width = (localLayoutParams1.width - 4);
                localLayoutParams3.height = (localLayoutParams1.height - 4);
                if (tmpBmp != null) {
                    sourceView.setImageBitmap(null);
                    sourceImage.setBitmap(null);
                    if (tmpBmp != null && !tmpBmp.isRecycled()) {
                        sourceView.setImageBitmap(tmpBmp);
                        sourceImage.setBitmap(tmpBmp);
                        // Only the unscaled path switches to the gesture image view; in scaled
                        // mode the current choice is kept.
                        switchImageView(true);
                    }
                }

                for (int i = 0; i < 3; i ++) {
                    gestureParents[i].setVisibility(View.VISIBLE);
                    gestureViews[i].setVisibility(View.VISIBLE);
                    if (tmpBmp != null && !tmpBmp.isRecycled()) {
                        gestureViews[i].setBitmap(tmpBmp);
                        if (getResources() != null) {
                            gestureViews[i].setBackgroundColor(getResources().getColor(R.color.black));
                        }
                    }
                }
            }

            // Applied after both branches so the inner size follows the frame in either mode.
            this.sourceView.setLayoutParams(localLayoutParams3);
            this.sourceView.setScaleType(ImageView.ScaleType.CENTER);
            // Bounds adjust to the bitmap only while a usable bitmap exists; placeholder icons
            // keep the fixed size.
            if (tmpBmp != null && !tmpBmp.isRecycled()) {
                this.sourceView.setAdjustViewBounds(true);
            } else {
                this.sourceView.setAdjustViewBounds(false);
            }

            this.sourceView.invalidate();
        } else {
            RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams) gestureParents[index].getLayoutParams();
            LinearLayout.LayoutParams localLayoutParams3 = (LinearLayout.LayoutParams) this.gestureViews[index].getLayoutParams();
            localLayoutParams1.width = this.viewWidth;
            localLayoutParams1.height = this.viewHeight;
            this.gestureParents[index].setLayoutParams(localLayoutParams1);
            localLayoutParams3.width = (localLayoutParams1.width - 4);
            localLayoutParams3.height = (localLayoutParams1.height - 4);
            this.gestureViews[index].setLayoutParams(localLayoutParams3);
            // Visibility is forced on only when not scaled, so windows hidden by the scaled source
            // layout stay hidden.
            if (!((PlaybackPresenter2) presenter).isScaled()) {
                this.gestureParents[index].setVisibility(View.VISIBLE);
                this.gestureViews[index].setVisibility(View.VISIBLE);
            }
        }
    }

    /** The presenter's playback events (see onPlaybackEvent). */
    @Override
    public void setSnapshotInfo(int event, int errorCode, String message) {
        onPlaybackEvent(event, errorCode, message);
    }

    /**
     * Maps presenter event codes to UI: 0 shows the message text, 1 and 2 show toasts, 3 shows the
     * provider's text for errorCode, 4, 5 and 7 show a status string, 6 resets the view through
     * setSelectAll(false), and other codes are ignored. Codes 2, 3 and 5 call stopPlayback(true);
     * 1, 4 and 7 call stopPlayback(false). The work is posted with runOnUiThread so view updates
     * happen on the UI thread.
     */
    public void onPlaybackEvent(final int event, final int errorCode, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 0:
                        smartPicText.setText(message);
                        break;
                    case 1:
                        showErrorToast(R.string.pb_no_record, 0);
                        ((PlaybackPresenter2) presenter).stopPlayback(false);
                        break;
                    case 2:
                        showErrorToast(R.string.local_file_clould_download_failed, 0);
                        ((PlaybackPresenter2) presenter).stopPlayback(true);
                        break;
                    case 3: {
                        String errorText = ProviderFactory.getMainProvider().getErrorMessage(getActivity(), errorCode, "");
                        showToast(errorText, 0);
                        ((PlaybackPresenter2) presenter).stopPlayback(true);
                        break;
                    }
                    case 4:
                        ((PlaybackPresenter2) presenter).stopPlayback(false);
                        smartPicText.setText(R.string.push_chn_not_exist);
                        break;
                    case 5:
                        ((PlaybackPresenter2) presenter).stopPlayback(true);
                        smartPicText.setText(R.string.dev_state_disconnected);
                        break;
                    case 6:
                        setSelectAll(false);
                        break;
                    case 7:
                        ((PlaybackPresenter2) presenter).stopPlayback(false);
                        smartPicText.setText(R.string.common_msg_no_permission);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        sourceView.setImageBitmap(bitmap);
        sourceImage.setBitmap(bitmap);
    }

    @Override
    public void showImage(final Bitmap bitmap, final boolean allOneImage) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sourceParent.invalidate();
                if (!bitmap.isRecycled()) {
                    sourceView.setImageBitmap(bitmap);
                    sourceImage.setBitmap(bitmap);
                    switchImageView(true);
                }
                sourceView.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                sourceView.setAdjustViewBounds(true);
                if (!allOneImage) {
                    for (int i = 0; i < 3; i ++) {
                        if (!bitmap.isRecycled()) {
                            gestureViews[i].setBitmap(bitmap);
                            gestureViews[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        bottomControlHelper = new PopupManager();
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // Width not above height counts as portrait, so a square display is treated as portrait.
        isPortrait = localDisplayMetrics.widthPixels <= localDisplayMetrics.heightPixels;
        initSource(view);
        initBottomControls(view);
        initSnapPicture(view);
        // Runs last because it needs the source views and both bottom bars found by the calls
        // above.
        updateLayout();
    }

    @Override
    public void setSnapshotTime(NET_TIME time) {
        bottomControlView.updateProgress(time);
        landBottomControlView.updateProgress(time);
    }

    @Override
    public void setTimeRanges(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> totalTimes) {
        bottomControlView.setTimeRange(startTime, endTime, totalTimes);
        landBottomControlView.setTimeRange(startTime, endTime, totalTimes);
    }

    @Override
    public void showTitle(String snapPath) {
        if (snapPicture == null || getActivity() == null || TextUtils.isEmpty(snapPath)) {
            return;
        }
        SnapshotAnimator.startAnimation(getActivity(), snapPath, snapPicture, sourceParent.getX(), sourceParent.getY(), sourceParent.getWidth(), sourceParent.getHeight());
    }

    @Override
    public void setSelectAll(final boolean enableSelect) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enableSelect) {
                    smartPicText.setText("");
                }
                bottomControlView.resetProgress(enableSelect, false);
                landBottomControlView.resetProgress(enableSelect, false);
                sourceView.setImageBitmap(null);
                sourceImage.setBitmap(null);
                switchImageView(false);
                // Placeholder choice: playFinish shows the replay icon, refresh the refresh icon,
                // otherwise non-push types get the open-video icon and push types none.
                if (((PlaybackPresenter2) presenter).getPlayState() == PlaybackPresenter2.PlaybackState.playFinish) {
                    sourceView.setImageResource(R.drawable.livepreview_body_replay_n);
                } else if (((PlaybackPresenter2) presenter).getPlayState() == PlaybackPresenter2.PlaybackState.refresh) {
                    sourceView.setImageResource(R.drawable.livepreview_body_refresh_n);
                } else if (!(((PlaybackPresenter2) presenter).getPlayType() == PlayCameraHelper.PushType.alarmbox_push || ((PlaybackPresenter2) presenter).getPlayType() == PlayCameraHelper.PushType.common_push)) {
                    sourceView.setImageResource(R.drawable.livepreview_body_openvideo_n);
                }
                // With enableSelect true, non-push types get the open-video icon even over a
                // replay or refresh icon chosen above.
                if (enableSelect) {
                    if (!(((PlaybackPresenter2) presenter).getPlayType() == PlayCameraHelper.PushType.alarmbox_push || ((PlaybackPresenter2) presenter).getPlayType() == PlayCameraHelper.PushType.common_push)) {
                        sourceView.setImageResource(R.drawable.livepreview_body_openvideo_n);
                    }
                }
                sourceView.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                for (int i = 0; i < 3; i++) {
                    gestureViews[i].setBitmap(null);
                    // Window index 1 to 3 highlights frame index - 1; index 0 leaves all three
                    // frames unhighlighted.
                    if (i == ((PlaybackPresenter2) presenter).getWindowIndex() - 1) {
                        gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                    } else {
                        gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    }
                }
                sourceView.setScaleType(ImageView.ScaleType.CENTER);
                sourceView.setAdjustViewBounds(false);
            }
        });
    }

    @Override
    public void setItemChecked(boolean detect, int index) {
        if (detect) {
            gestureViews[index].check();
        } else {
            gestureViews[index].uncheck();
        }
    }

    @Override
    public void setEditMode(final boolean enterEditMode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomControlView.setPlayState(enterEditMode);
                landBottomControlView.setPlayState(enterEditMode);
            }
        });
    }


    /**
     * Opens the device selector with an empty window list and the parent fragment as the host for
     * the result.
     */
    public void openSourceSelector() {
        ArrayList<Integer> windows = new ArrayList<>();
        ProviderFactory.getMainProvider().openDeviceSelector(getActivity(), windows, "singleopen_pic", getParentFragment());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null && !bundle.isEmpty()) {
                    ((PlaybackPresenter2) presenter).onRestore(bundle);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isTooFrequent(200L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.source || id == R.id.gesture1_parent || id == R.id.gesture2_parent || id == R.id.gesture3_parent) {
            // A finished session resumes on tapping the source, and a refresh state reloads the
            // arguments, before any source selection is considered.
            if (id == R.id.source && ((PlaybackPresenter2) presenter).getPlayState() == PlaybackPresenter2.PlaybackState.playFinish) {
                ((PlaybackPresenter2) presenter).resume();
                if (!isPortrait) {
                    landBottomControlView.showControls();
                }
            } else if (id == R.id.source && ((PlaybackPresenter2) presenter).getPlayState() == PlaybackPresenter2.PlaybackState.refresh) {
                ((PlaybackPresenter2) presenter).reloadArguments();
            } else if (v instanceof ImageView) {
                // The selector opens only for non-push types while nothing is playing; otherwise
                // the click has no effect.
                if ((((PlaybackPresenter2) presenter).getPlayType() != PlayCameraHelper.PushType.alarmbox_push
                        && ((PlaybackPresenter2) presenter).getPlayType() != PlayCameraHelper.PushType.common_push
                        && !((PlaybackPresenter2) presenter).isPlaying())) {
                    openSourceSelector();
                    return;
                }
            } else {
                selectChannel(v, false);
            }
        } else if (id == R.id.gesture1 || id == R.id.gesture2 || id == R.id.gesture3 || id == R.id.source_img) {
            // Touch-style selection matches against the inner gesture views rather than the
            // frames.
            selectChannel(v, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave isPortrait unchanged, but the layout is still recomputed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        }
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_playback_pic_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        ((PlaybackPresenter2) presenter).destroyController();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        ((PlaybackPresenter2) presenter).stopPlayback(false);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Forces both source views to redraw their current bitmap when the fragment returns to the
        // front.
        sourceView.invalidate();
        sourceImage.invalidate();
        super.onResume();
    }

    @Override
    public void onStop() {
        // A presenter that was never opened is not stopped.
        if (((PlaybackPresenter2) presenter).getPlayState() != PlaybackPresenter2.PlaybackState.notOpen) {
            ((PlaybackPresenter2) presenter).stop();
        }
        super.onStop();
    }

    @Override
    protected void initListener() {
        // Reads the arguments attached in newInstance. For push types the source image is cleared,
        // the portrait bar's close button is disabled and the landscape bar is scheduled to hide.
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            ((PlaybackPresenter2) presenter).onRestore(bundle);
            if (((PlaybackPresenter2) presenter).getPlayType() == PlayCameraHelper.PushType.alarmbox_push || ((PlaybackPresenter2) presenter).getPlayType() == PlayCameraHelper.PushType.common_push) {
                sourceView.setImageBitmap(null);
                bottomControlView.disableCloseButton();
                landBottomControlView.scheduleHide();
            }
        }
    }
}
