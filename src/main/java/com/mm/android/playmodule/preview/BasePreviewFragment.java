package com.mm.android.playmodule.preview;

import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.mvp.contract.PlayContract;
import com.mm.android.playmodule.views.popup.PopupManager;

/**
 * Base of the live screens (camera preview, door preview, door call). It creates the presenter,
 * finds the play window, sets the windows up (initData / loadData), applies the launch arguments
 * (handleArguments / applyPushArguments / loadArguments) and owns the popups over the play window:
 * the drag-to-delete popup, the favourites popup and the more popup.
 *
 * Screens that inflate in onCreateView and keep the normal fragment flow get all of this from
 * isLoadingReady / initView; screens that build their view themselves call createPresenter,
 * initViews and handleArguments in that order.
 */
public abstract class BasePreviewFragment<T extends PlayContract.PlayView> extends BasePlayFragment<T> {

    /** True between onDestroyView and the next view creation. */
    protected boolean isViewDestroyed;

    /** Popup shown over the play window while a window is dragged: dropping on it closes the window. */
    protected PopupWindow dragPopup;

    /** The same drag-to-delete popup, under the name the door screens use. */
    protected PopupWindow popupWindow;

    protected PopupWindow favoritePopup;

    protected PopupWindow morePopup;

    /** Undoes the screen dimming a popup applied. */
    protected PopupManager screenHelper;

    /** The play window popups are anchored to. */
    protected PlayWindow anchorView;

    /** Handler of the UI thread for window state changes. */
    protected Handler windowHandler;

    /** When set, the next stopWindow does not bring the landscape controls back. */
    protected boolean skipShowControls;

    private boolean listenerReady;

    private boolean paused;

    /** Creates the screen's presenter (presenter must be set afterwards). */
    protected abstract void createPresenter();

    /** Hands the launch arguments to the presenter. */
    protected abstract void loadArguments();

    @Override
    protected void isLoadingReady() {
        if (this.presenter == null) {
            this.createPresenter();
        }
    }

    /**
     * Normal fragment flow: the views are built, then the launch arguments applied (through
     * handleArguments, which a screen overrides to adapt itself to push arguments first).
     */
    @Override
    protected void initView(View view) {
        this.isViewDestroyed = false;
        this.initViews(view);
        this.handleArguments();
    }

    /**
     * Finds the play window and makes the shared helpers (through BasePlayFragment.initView, which
     * lets bindViews set up the windows and then loads the presenter's data), and registers the
     * layout listener.
     */
    protected void initViews(View view) {
        super.initView(view);
        this.anchorView = this.playWindow;
        this.windowHandler = this.handler;
        this.screenHelper = this.menuFactory;
        this.initListener();
    }

    /** Runs inside BasePlayFragment.initView, once the play window is found. */
    @Override
    protected void bindViews(View contentView) {
        this.anchorView = this.playWindow;
        this.initData(contentView);
    }

    /** Sets the windows up; by default through loadData. */
    protected void initData(View rootView) {
        this.loadData(rootView);
    }

    /** Sets up one page of four windows on the play window. */
    protected void loadData(View rootView) {
        ((T) this.presenter).initPlayWindow(0, 4, this.playWindow);
    }

    @Override
    protected void initListener() {
        // Both flows reach here; the layout listener is registered once.
        if (!this.listenerReady) {
            this.listenerReady = true;
            super.initListener();
        }
    }

    /** Applies push arguments, then hands all arguments to the presenter. */
    protected void handleArguments() {
        this.applyPushArguments();
    }

    protected void applyPushArguments() {
        this.loadArguments();
    }

    /**
     * Runs once the play window has its size: the screen gets onReady, then a screen opened
     * without arguments loads its default device.
     */
    @Override
    protected void onLayoutReady() {
        this.onReady();
        this.requestDefaultDevice();
    }

    /** The play window is laid out; by default the windows' states are shown. */
    protected void onReady() {
        this.refreshWindowState();
    }

    /** Without launch arguments the presenter's saved windows are loaded. */
    protected void requestDefaultDevice() {
        if (this.getArguments() == null) {
            this.loadPlayData();
        }
    }

    /** Shows the sound/record state of the selected window again. */
    protected void refreshWindowState() {
        if (this.presenter != null) {
            this.setAudioEnabled(((T) this.presenter).isAudioEnabled());
        }
    }

    /**
     * The drag-to-delete popup over the play window (while a window is being moved).
     */
    protected void showWindowMenu() {
        this.showDeviceMenu();
        this.dragPopup = this.popupMenu;
        this.popupWindow = this.popupMenu;
    }

    protected void showDeletePopup() {
        this.showWindowMenu();
    }

    /** Shows or hides the buttons over the selected window (its header). */
    protected void showPortHeader(boolean visible) {
        BaseCustomView view = ((T) this.presenter).getWindowView(((T) this.presenter).getActiveWindow());
        if (view != null) {
            view.setButtonVisible(visible);
        }
    }

    /**
     * The favourites popup under the play window; dismissing it undoes the dimming.
     */
    public void showPopupWindow() {
        if (this.favoritePopup != null && this.favoritePopup.isShowing()) {
            this.favoritePopup.dismiss();
        }
        boolean portrait = ((T) this.presenter).getOrientation() == com.mm.android.playmodule.playcamera.PlayCameraHelper.Orientation.port;
        this.favoritePopup = this.menuFactory.showPopup(this.getActivity(), PopupManager.PopupType.fav, portrait, this.presenter);
        ((com.mm.android.playmodule.views.popup.BasePopupWindow) this.favoritePopup).onShow(this.getActivity(), portrait);
        this.favoritePopup.showAsDropDown(this.playWindow, 0, -this.playWindow.getHeight());
    }

    /** Leaving the screen stops the page's streams; they play again on return. */
    @Override
    protected void onPauseWork() {
        if (this.playWindow != null && this.presenter != null) {
            this.paused = true;
            this.playWindow.stopCurPageAsync();
        }
    }

    @Override
    protected void onResumeWork() {
        super.onResumeWork();
        if (this.paused) {
            this.paused = false;
            ((T) this.presenter).refreshLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.isViewDestroyed = true;
        if (this.dragPopup != null) {
            this.dragPopup.dismiss();
        }
        if (this.favoritePopup != null) {
            this.favoritePopup.dismiss();
        }
        if (this.morePopup != null) {
            this.morePopup.dismiss();
        }
    }
}
