/*
 * Connects a play window screen to its presenter and answers the presenter's callbacks for window
 * moves, stream names, snapshots, disconnects and cloud-password events. initView runs the setup
 * in order: snapshot thumbnail, play window, subclass bindViews, data load, popup manager,
 * Handler, disconnect listener, then stream config. initListener then waits for the play window's
 * first layout to call onLayoutReady and reports the screen orientation to the presenter.
 * swapWindows and setStreamName post to the Handler, and runOnUi asks for confirmation before
 * playing off Wi-Fi. onStart and onResume refresh the audio state, onStop calls onPauseWork, and
 * onDestroy destroys the presenter and removes the listener.
 */
package com.mm.android.playmodule.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.SnapshotAnimator;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.mvp.contract.PlayContract;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.views.popup.BasePopupWindow;
import com.mm.android.playmodule.views.popup.PopupManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.live.LiveStreamController;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.commonmodule.login.DisconnectListener;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePlayFragment<T extends PlayContract.PlayView>
    extends BaseMvpFragment<T> implements PlayContract.PlayPresenter, DisconnectListener
{

    /**
     * Looked up by R.id.play_window in initView; initListener and showDeviceMenu dereference it,
     * so the layout must contain that id.
     */
    protected PlayWindow playWindow;

    /**
     * At most one instance is kept: showNonWifiDialog dismisses a still-showing dialog before it
     * builds a new one.
     */
    protected CommonChooseAlertDialog nonWifiDialog;

    /**
     * Last popup opened by showDeviceMenu, which dismisses it before opening the next one.
     */
    protected BasePopupWindow popupMenu;

    /**
     * Assigned by createMenuFactory during initView; showDeviceMenu depends on it being set.
     */
    protected PopupManager menuFactory;

    protected boolean needRefresh;

    /**
     * Created in initView and bound to the looper of the thread that runs initView; swapWindows
     * and setStreamName post to it and need initView to have run first.
     */
    protected Handler handler;

    /**
     * Stays null when the layout has no R.id.snap_picture view; setCellState checks it before use.
     */
    private CornerRectImageView snapImage;

    /**
     * Created on the first SHOW_CLOUD_PWD_DIALOG event and reused for later ones.
     */
    DialogFragment cloudPwdDialog;

    /**
     * Builds a non-cancelable dialog. Positive runs the runnable, with an extra tip if the check
     * box is on. Negative switches non-Wi-Fi play off and dismisses without running it. The check
     * box writes the setting as soon as it changes.
     */
    private void showNonWifiDialog(final Runnable runnable) {
        if (this.nonWifiDialog != null && this.nonWifiDialog.isShowing()) {
            this.nonWifiDialog.dismiss();
            this.nonWifiDialog = null;
        }

        this.nonWifiDialog = (new CommonChooseAlertDialog.Builder(this.getActivity())).setCancelable(false).setPositiveButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonChooseAlertDialog dialog, int which) {
                if (ProviderFactory.getDMSSLocalDataProvider().isNonWifiPlayEnabled()) {
                    BasePlayFragment.this.showToast(R.string.non_wifi_play_continue_tip);
                }

                runnable.run();
            }
        }).setNegativeButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonChooseAlertDialog dialog, int which) {
                // The activity check only guards the setting write; the dialog is dismissed either
                // way.
                if (BasePlayFragment.this.getActivity() != null) {
                    ProviderFactory.getDMSSLocalDataProvider().setNonWifiPlayEnabled(false);
                }

                dialog.dismiss();
            }
        }).setMessage(R.string.non_wifi_play_check_message).setCheckVisible(true).setChecked(ProviderFactory.getDMSSLocalDataProvider().isNonWifiPlayEnabled()).setCheckText(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CommonChooseAlertDialog dialog, boolean checked) {
                ProviderFactory.getDMSSLocalDataProvider().setNonWifiPlayEnabled(checked);
            }
        }).create();
        this.nonWifiDialog.show();
    }

    protected abstract void bindViews(View contentView);

    /**
     * The thumbnail starts invisible. On ACTION_DOWN it stops any running snapshot animation,
     * restores full opacity and opens the local files screen, passing whether the presenter is
     * recording.
     */
    private void initSnapButton(View contentView) {
        this.snapImage = (CornerRectImageView) contentView.findViewById(R.id.snap_picture);
        if (this.snapImage != null) {
            this.snapImage.setVisibility(View.INVISIBLE);
            this.snapImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        SnapshotAnimator.stopAnimation();
                        BasePlayFragment.this.snapImage.setAlpha(1.0F);
                        ProviderFactory.getDMSSCompatibleProvider().goToLocalFiles(BasePlayFragment.this.getActivity(), ((T) BasePlayFragment.this.presenter).isRecording());
                    }

                    // Returning false leaves the touch unconsumed.
                    return false;
                }
            });
        }

    }

    /**
     * fromWnd becomes the active window and toWnd is not used; the audio state is refreshed for
     * the new active window, and needRefresh is set.
     */
    @Override
    public void moveWindow(int fromWnd, int toWnd) {
        ((T) this.presenter).setActiveWindow(fromWnd);
        this.setAudioEnabled(((T) this.presenter).isAudioEnabled());
        this.needRefresh = true;
    }

    @Override
    public void swapWindows(int wnd1, int wnd2) {
        // Both window numbers are unused; the audio refresh is posted, so it runs on a later pass
        // of the handler's looper instead of inside this call.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BasePlayFragment.this.setAudioEnabled(((T) BasePlayFragment.this.presenter).isAudioEnabled());
            }
        });
    }

    /**
     * Empty by default; subclasses override it to show audio state. moveWindow, swapWindows,
     * stopWindow, onStart and onResumeWork call it.
     */
    @Override
    public void setAudioEnabled(boolean enabled) {
    }

    /**
     * Returning false means this base class never takes a zoom gesture; the empty hooks below do
     * nothing until overridden.
     */
    @Override
    public boolean checkZoom(int type, float x, float y) {
        return false;
    }

    @Override
    public void zoomWindow(int type, float x, float y) {
    }

    @Override
    public void resizeWindow(int x, int y) {
    }

    @Override
    public void setRegion(int left, int top, int right, int bottom) {
    }

    @Override
    public void seekWindow(int operateType, long time) {
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void setTalking(boolean talking) {
    }

    @Override
    public void setTimeRange(int status, final long startTime, final long endTime) {
    }

    /**
     * action is matched against PageAction ordinals, so reordering that enum changes the mapping.
     * page_trun forwards playState as the record state, page_max forwards it as the split for the
     * active window, and any other action is ignored.
     */
    @Override
    public void setPosition(final int playTime, final int playState, final int action) {
        if (action == PlayCameraHelper.PageAction.page_trun.ordinal()) {
            ((T) this.presenter).setRecordState(playState);
        } else if (action == PlayCameraHelper.PageAction.page_max.ordinal()) {
            ((T) this.presenter).setSplit(playState, ((T) this.presenter).getActiveWindow());
        }

    }

    /**
     * The success flag is not checked. When the thumbnail and an activity exist, the snapshot
     * animation runs on the UI thread from the cell's left, top, width and height toward the
     * thumbnail.
     */
    @Override
    public void setCellState(final CellWindow window, final String filePath, boolean success) {
        if (this.snapImage != null && this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SnapshotAnimator.startAnimation(BasePlayFragment.this.getActivity(), filePath, BasePlayFragment.this.snapImage, window.getLeft(), window.getTop(), window.getWidth(), window.getHeight());
                }
            });
        }

    }

    @Override
    public void showTimeRange(int status, long startTime, long endTime) {
    }

    @Override
    public void stopWindow(int wnd) {
        this.setAudioEnabled(((T) this.presenter).isAudioEnabled());
    }

    /**
     * The posted step skips a missing window view. Otherwise it clears the view unless streamType
     * is 1000, then shows streamName. For 1000 it also hides the mask and buttons.
     */
    @Override
    public void setStreamName(final int wnd, final int streamType, final String streamName) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (((T) BasePlayFragment.this.presenter).getWindowView(wnd) != null) {
                    if (streamType != 1000) {
                        ((T) BasePlayFragment.this.presenter).getWindowView(wnd).clear();
                    }

                    ((T) BasePlayFragment.this.presenter).getWindowView(wnd).setMessage(streamName);
                }

                if (streamType == 1000 && ((T) BasePlayFragment.this.presenter).getWindowView(wnd) != null) {
                    ((T) BasePlayFragment.this.presenter).getWindowView(wnd).setMaskVisible(false);
                    ((T) BasePlayFragment.this.presenter).getWindowView(wnd).setButtonVisible(false);
                }

            }
        });
        // This posts an audio refresh on the same handler, so it runs after the stream-name
        // runnable above.
        this.swapWindows(wnd, streamType);
    }

    @Override
    public void selectStream(int wnd) {
    }

    /**
     * Runs the action on the calling thread. On Wi-Fi it runs at once. Off Wi-Fi with the setting
     * on, it shows a tip and then runs. With the setting off, it runs only if the user confirms in
     * the dialog.
     */
    @Override
    public void runOnUi(final Runnable runnable) {
        if (!NetworkUtils.isWifiConnected(this.getActivity())) {
            if (!ProviderFactory.getDMSSLocalDataProvider().isNonWifiPlayEnabled()) {
                this.showNonWifiDialog(runnable);
            } else {
                this.showToast(R.string.non_wifi_play_tip);
                runnable.run();
            }
        } else {
            runnable.run();
        }

    }

    /**
     * A device of a window disconnected (DeviceLoginManager): the windows of that device show it.
     */
    @Override
    public void onDisconnect(String user, int port, String deviceId) {
        // Arguments pass by position: deviceId becomes the message that is shown, while user and
        // port fill parameters that onPlayMessage does not read.
        onPlayMessage(user, port, deviceId);
    }

    /**
     * type and wnd are not read. The message goes to the presenter only while the fragment is
     * visible and the message is neither null nor empty.
     */
    public void onPlayMessage(String type, final int wnd, final String message) {
        if (this.isVisible() && !TextUtils.isEmpty(message)) {
            ((T) this.presenter).showMessage(message);
        }
    }

    @Override
    public void bindStatus(int wnd, WindowPresenter.ClickAction action) {
    }

    /**
     * Called once, on the play window's first global layout, when its size is known.
     */
    protected abstract void onLayoutReady();

    /**
     * Called from onStop.
     */
    protected abstract void onPauseWork();

    /**
     * Runs inside initView after bindViews, so subclass views exist before data loads.
     */
    protected void loadPlayData() {
        ((T) this.presenter).loadData();
    }

    /**
     * handler is assigned only after loadPlayData, so loadData must not call anything that posts
     * to it before returning.
     */
    @Override
    protected void initView(View view) {
        this.initSnapButton(view);
        this.playWindow = (PlayWindow) view.findViewById(R.id.play_window);
        this.bindViews(view);
        this.loadPlayData();
        this.createMenuFactory();
        this.handler = new Handler();
        DeviceLoginManager.getInstance().addListener(this);
        this.initStreamConfig();
    }

    /**
     * Passes the live stream controller's URL and session id to the app provider.
     */
    private void initStreamConfig() {
        LiveStreamController live = ProviderFactory.getLiveStreamController();
        ProviderFactory.getAppProvider().updateStreamInfo(live.getUrl(), live.getSessionId());
    }

    /**
     * Overridable hook; the default supplies a plain PopupManager.
     */
    protected void createMenuFactory() {
        this.menuFactory = new PopupManager();
    }

    /**
     * The layout listener removes itself on its first call, so onLayoutReady runs once.
     * Orientation compares display width with height: 1920x1080 gives land, while 1080x1920 or a
     * square display gives port.
     */
    @Override
    protected void initListener() {
        this.playWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BasePlayFragment.this.onLayoutReady();
                BasePlayFragment.this.playWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ((T) this.presenter).setOrientation(width > height ? PlayCameraHelper.Orientation.land : PlayCameraHelper.Orientation.port);
    }

    /**
     * Removing the listener pairs with the addListener call in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((T) this.presenter).destroy();
        DeviceLoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded by isRegistered, so nothing happens if the fragment was never registered with
        // EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Works only while visible. The y offset of minus the window height lifts the popup from below
     * the window's bottom edge to its top; for a 600 px window it is -600. The x offset shifts it
     * right by the left menu width.
     */
    public void showDeviceMenu() {
        if (this.isVisible()) {
            if (this.popupMenu != null) {
                this.popupMenu.dismiss();
            }

            this.popupMenu = this.menuFactory.showPopup(this.getActivity(), PopupManager.PopupType.delete, false, this.presenter);
            int offset = this.getResources().getDimensionPixelSize(R.dimen.left_menu_width);
            this.popupMenu.showAsDropDown(this.playWindow, offset, -this.playWindow.getHeight());
            this.popupMenu.bindActivity(this.getActivity());
        }

    }

    /**
     * Event names are matched case-insensitively. SHOW_CLOUD_PWD_DIALOG adds the window's serial
     * number to the event bundle as devSN and shows the dialog with it. CLOUD_PWD_ENTERED applies
     * the entered password to the window's channel.
     */
    @Override
    public void onMessageEvent(StringEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayControlEvent) {
            String eventType = event.getMessage();
            if (PlayControlEvent.SHOW_CLOUD_PWD_DIALOG.equalsIgnoreCase(eventType)) {
                Bundle bundle = ((PlayControlEvent) event).getBundle();
                int windowIndex = bundle.getInt("integer_param");
                PlayChannelInfo info = ((T) this.presenter).getChannelInfo(windowIndex);
                bundle.putString("devSN", info.getSerialNumber());
                if (this.cloudPwdDialog == null) {
                    this.cloudPwdDialog = ProviderFactory.getDMSSMainProvider().createCloudPwdDialog();
                } else {
                    // A reused dialog is dismissed before it gets new arguments and is shown
                    // again.
                    this.cloudPwdDialog.dismiss();
                }

                this.cloudPwdDialog.setArguments(bundle);
                this.cloudPwdDialog.show(this.getFragmentManager(), "cloudPwdDialogFragment");
            } else if (PlayControlEvent.CLOUD_PWD_ENTERED.equalsIgnoreCase(eventType)) {
                Bundle bundle = ((PlayControlEvent) event).getBundle();
                int windowIndex = bundle.getInt("integer_param");
                String ciperCloudPwd = bundle.getString("CloudPwd");
                PlayChannelInfo info = ((T) this.presenter).getChannelInfo(windowIndex);
                // The password is kept as entered when there is no channel info or the channel
                // connects through cloud; otherwise it is hashed with HashUtils.encryptPassword
                // first.
                String cloudPwd = (info == null || info.getConnectType()
                                .equals(PlayChannelInfo.ConnectType.cloud)) ? ciperCloudPwd :
                    HashUtils.encryptPassword(bundle
                            .getString("CloudPwd"));
                ((T) this.presenter).setCloudPwd(info, cloudPwd, true);
                // Hiding the mask reveals the window once the password is set.
                if (((T) this.presenter).getWindowView(windowIndex) != null) {
                    ((T) this.presenter).getWindowView(windowIndex).setMaskVisible(false);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses override onResumeWork, not onResume, to add resume steps.
        this.onResumeWork();
    }

    /**
     * Pairs with onPauseWork: runs each time the screen is resumed. By default the selected
     * window's sound state is shown again.
     */
    protected void onResumeWork() {
        // The presenter may be null here, so the audio refresh is skipped in that case.
        if (this.presenter != null) {
            this.setAudioEnabled(((T) this.presenter).isAudioEnabled());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.setAudioEnabled(((T) this.presenter).isAudioEnabled());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after super.onStop, and runs on every stop, not only on destroy.
        this.onPauseWork();
    }

    @Override
    public void hideToolbar() {
    }

}
