/*
 * Runs the phone live-preview screen: it inflates one layout, hands a shared PlayPresenter to the
 * portrait and landscape control views, and turns presenter callbacks and event-bus
 * PlayControlEvent messages into view changes. onCreateView builds the presenter, then the views,
 * then reads the launch arguments. The root view is kept and reused when the fragment's view is
 * created again. onConfigurationChanged records the new orientation in the presenter, lays out the
 * play window and page tips again, and swaps the portrait and landscape control containers.
 * hideToolbar resets every control view, child overlay and popup, and ends in onPanelClosed, which
 * redraws the page indicator. The PTZ and colour overlays are added to and removed from the play
 * window container, with a Boolean view tag recording whether each one is attached.
 */
package com.mm.android.playphone.preview.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.d.event.ActionEvent;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.NotifyEvent;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.mvp.contract.RecordPanelContract;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.popup.FavoritePopWindow;
import com.mm.android.playphone.preview.camera.controlviews.AlarmPopWindow;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The type parameter is bound to PlayPresenter, but createPresenter always builds a plain
 * PlayPresenter and casts it to T. Every use in this class casts presenter back to PlayPresenter,
 * so no subclass type is relied on here.
 */
public class PreviewFragment<T extends PlayPresenter> extends BasePreviewFragment<T> implements CommonTitle.TitleClickListener, RecordPanelContract.RecordPanelPresenter {

    CommonTitle titleBar;

    /**
     * After updatePageTipsLayout runs, exactly one of these two containers is visible: the
     * portrait one in portrait and the landscape one in landscape.
     */
    LinearLayout portraitControlContainer;
    LinearLayout landControlContainer;

    PlayTopControlView topControlView;
    PlayCenterControlView centerControlView;
    PlayBottomControlView bottomControlView;
    PlayFloatView floatView;
    LinearLayout topControlContainer;

    /**
     * Most state changes are sent both to this landscape bar and to the portrait views, so the
     * controls agree after a rotation.
     */
    PlayBottomControlViewHor landBottomControlView;

    RelativeLayout playWindowContainer;
    /**
     * The PTZ and colour overlays are built in code rather than found in the layout. Their view
     * tag is read as a Boolean that records whether the overlay is currently a child of
     * playWindowContainer.
     */
    private PlayChildControlView ptzChildControlView;
    private PlayChildControlView colorChildControlView;
    /**
     * Holds the overlay that switchChildControl showed last. hideChildControl(5) removes whichever
     * overlay this is.
     */
    private PlayChildControlView currentChildControlView;

    PageTips pageTips;
    AlarmPopWindow alarmPopWindow;

    View rootView;
    /**
     * Set by handleArguments only when the fragment has arguments, and handed back to the play
     * provider by clearPanel.
     */
    Bundle pushArguments;

    /**
     * Arguments are set only for a non-null bundle. requestDefaultDevice depends on this: it loads
     * the default device only when getArguments() is null.
     */
    public static PreviewFragment newInstance(Bundle arg) {
        PreviewFragment fragment = new PreviewFragment();
        if (arg != null) {
            fragment.setArguments(arg);
        }
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The flag is cleared on every call because the same fragment can get a new view more than
        // once.
        isViewDestroyed = false;
        // A view can have only one parent, and adding it to a new container while it is still
        // attached throws IllegalStateException. A reused root view is therefore detached first.
        // The presenter and views are kept, so no set-up runs again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.play_preview_fragment, container, false);
            // Order matters. initViews reads the presenter (push type, orientation), so the
            // presenter must exist first. handleArguments hides controls and the title, so the
            // views must be bound before it runs.
            createPresenter();
            initViews(rootView);
            handleArguments();
        }

        return rootView;
    }

    @Override
    protected void createPresenter() {
        presenter = (T) new PlayPresenter(this);
    }

    /** Title bar clicks (CommonTitle.ID_LEFT / ID_RIGHT). */
    @Override
    public void onTitleClick(int id) {
        onToolbarAction(id);
    }

    /**
     * Only actions 0 and 2 do anything: 0 passes the left title click to the presenter, and 2
     * opens the device list in "multiopen" mode. Any other id is ignored.
     */
    public void onToolbarAction(int action) {
        switch (action) {
            case 0:
                ((PlayPresenter) presenter).onTitleLeftClick();
                break;
            case 2:
                ((PlayPresenter) presenter).openDeviceList("multiopen");
                break;
            default:
                break;
        }
    }

    @Override
    public void bindStatus(int windowIndex, WindowPresenter.ClickAction action) {
        // The base class handles the click first. An open action then asks for the device list in
        // "singleopen" mode, and a refresh action asks the presenter to reload that window.
        super.bindStatus(windowIndex, action);
        if (WindowPresenter.ClickAction.open == action) {
            ((PlayPresenter) presenter).openDeviceList("singleopen");
        } else if (WindowPresenter.ClickAction.refresh == action) {
            ((PlayPresenter) presenter).refreshWindow(windowIndex);
        }
    }

    @Override
    public void clearPanel() {
        // Leaves the preview through the play provider. pushArguments is null when the fragment
        // was created without arguments.
        ProviderFactory.getPlayProvider().backFromPreview(getActivity(), pushArguments);
    }

    @Override
    public void hidePanel() {
        // Shows a dialog that cannot be cancelled by back press or an outside tap. The positive
        // button opens the memory-playback setting, and only the negative button dismisses the
        // dialog explicitly.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.set_memory_playback_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.set_memory_playback_sure, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ProviderFactory.getSettingProvider().openMemoryPlaybackSetting(getActivity());
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void loadRecords(final int windowIndex, final int recordDays) {
        // Asks for confirmation before an action that needs recording to stop. On confirm, the
        // recording on windowIndex is stopped first, and only then does the presenter run its
        // pending action with recordDays. The negative button just dismisses the dialog.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.preview_recoding)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PlayPresenter) presenter).stopRecord(windowIndex);
                                ((PlayPresenter) presenter).doPendingAction(recordDays);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void initData(View rootView) {
        ((PlayPresenter) presenter).initWindows(0, 4, playWindow);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        // The base class runs first. setTopAndBottomVisible writes enabled as the play state, then
        // refreshAudioState rewrites the top view's play state from presenter.isPlaying(). As a
        // result, the top view ends up showing isPlaying(), while the landscape bar keeps enabled
        // as its play state and gets isPlaying() as its control-enabled flag. Mute is then read
        // back from the presenter rather than assumed.
        super.setAudioEnabled(enabled);
        setTopAndBottomVisible(enabled);
        refreshRecordState();
        refreshAudioState();
        setMuted(((PlayPresenter) presenter).isMuted());

    }

    @Override
    public void setPanelEnabled(boolean enabled) {
        // Both orientations' bottom bars are updated, so a rotation shows the same enabled state.
        bottomControlView.setPanelEnabled(enabled);
        landBottomControlView.setPanelEnabled(enabled);
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
        centerControlView.setPagingEnabled(enabled);
        landBottomControlView.setPagingEnabled(enabled);
        // Record state is refreshed only when paging is turned on. Disabling paging leaves the
        // record indicators unchanged.
        if (enabled) {
            refreshRecordState();
        }
    }

    @Override
    public void setMuted(boolean mutted) {
        // The base class keeps its own mute state. The centre view and the landscape bar mirror
        // it.
        super.setMuted(mutted);
        centerControlView.setMuted(mutted);
        landBottomControlView.setMuted(mutted);
    }

    @Override
    public void setTalking(boolean enabled) {
        super.setTalking(enabled);
        bottomControlView.setTalking(enabled);

    }

    @Override
    public void setPanelVisible(boolean visible) {
        centerControlView.setPanelVisible(visible);
    }

    @Override
    public void setTabIndex(int tabIndex) {
        ProviderFactory.getPlayProvider().switchTab(getActivity(), tabIndex);
    }

    @Override
    public void setTabEnabled(int uiFlag, boolean visible) {
        // uiFlag is passed to the popup as its type, and visible is passed as the portrait flag.
        // requestChannelConfig reaches this method with a device id as uiFlag.
        alarmPopWindow.setType(uiFlag);
        alarmPopWindow.setPortrait(visible);

        // In portrait, the popup is as wide as the play window and as tall as the control
        // container, offset up by its own height. For example, a window 1080 wide over a container
        // measured 900 tall gives w=1080, h=900, x=0, y=-900. In landscape, the width is the
        // window's height, and x pushes the popup to the right edge: a 1920x1080 window gives
        // w=1080 and x=840, with h passed as -1. Measured heights are 0 until a layout pass has
        // run.
        int w = 0, h = 0, x = 0, y = 0;
        if (visible) {
            w = playWindow.getWidth();
            h = portraitControlContainer.getMeasuredHeight();
            y = -h;
        } else {
            w = playWindow.getHeight();
            h = -1;
            x = playWindow.getWidth() - w;
            y = -landBottomControlView.getMeasuredHeight();
        }

        alarmPopWindow.show(rootView, w, h, x, y);
    }

    @Override
    protected void loadArguments() {
        ((PlayPresenter) presenter).initData(getArguments());
    }

    @Override
    public void moveWindow(int from, int to) {
        super.moveWindow(from, to);
        // The toolbar is hidden only when the window actually moved to another position.
        if (from != to) {
            hideToolbar();
        }
    }

    @Override
    public void stopWindow(int windowIndex) {
        super.stopWindow(windowIndex);
        // skipShowControls suppresses showing the landscape controls for one stop only. It is
        // cleared after every call, so only the next stop is affected. In portrait, nothing is
        // shown either way.
        if (!skipShowControls) {
            if (((PlayPresenter) presenter).getOrientation() == PlayCameraHelper.Orientation.land)
                landBottomControlView.showControls();
        }

        skipShowControls = false;
    }

    @Override
    public void setWindowList(List<Integer> channels, String tabId) {
        // The channel picker's result comes back through onActivityResult with result code 1.
        ProviderFactory.getPlayProvider().openChannelList(this, channels, tabId);
    }

    @Override
    public void resizeWindow(int windowIndex, int orientation) {
        // The window layout may have changed, so the page indicator and window state are redrawn.
        super.resizeWindow(windowIndex, orientation);
        onPanelClosed();

    }

    @Override
    public void setPosition(int windowIndex, int streamIndex, int code) {
        super.setPosition(windowIndex, streamIndex, code);
        // On a page resume with a non-common extra function active, the work is posted to the
        // handler so it runs after the current call returns. hideToolbar calls resetExtraFunction,
        // and resumeExtraFunction runs after that reset, for the selected window.
        if (code == PlayCameraHelper.PageAction.page_resume.ordinal()) {
            if (((PlayPresenter) presenter).getExtraFunction() != PlayCameraHelper.ExtraFunction.common) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideToolbar();
                        ((PlayPresenter) presenter).resumeExtraFunction(((PlayPresenter) presenter).getSelectedIndex());
                    }
                });
            }
        }

        onPanelClosed();
    }

    @Override
    public void setRegion(int windowIndex, int streamIndex, int w, int h) {
        super.setRegion(windowIndex, streamIndex, w, h);
        onPanelClosed();

        // The top bar's play state is read back from the presenter after the region changes.
        topControlView.setPlayState(((PlayPresenter) presenter).isPlaying());
    }

    @Override
    public void selectStream(int streamIndex) {
        super.selectStream(streamIndex);
        // The window menu opens only when the screen was not launched from either push type and no
        // extra function such as PTZ is active.
        if (((PlayPresenter) presenter).getPushType() != PlayCameraHelper.PushType.alarmbox_push
                && ((PlayPresenter) presenter).getPushType() != PlayCameraHelper.PushType.common_push) {
            if (((PlayPresenter) presenter).getExtraFunction() == PlayCameraHelper.ExtraFunction.common) {
                showWindowMenu();
            }
        }

    }

    @Override
    public void swapWindows(final int windowIndex, final int code) {
        // The base class handles the code first. The presenter work is posted to the handler so it
        // runs on the handler's thread after this call. Window items can be absent, so each is
        // null-checked before a flag is set on it.
        super.swapWindows(windowIndex, code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    // Codes -2147483269 and 1006 only mark the window for refresh. 1004 stops play
                    // and marks it for replay. 1001 marks it for refresh and then stops it. 1003
                    // only stops it. Any code not listed is ignored.
                    case -2147483269:
                        if (((PlayPresenter) presenter).getWindowItem(windowIndex) != null) {
                            ((PlayPresenter) presenter).getWindowItem(windowIndex).setNeedRefresh(true);
                        }
                        break;
                    case 1000:
                        if (((PlayPresenter) presenter).getExtraFunction() == PlayCameraHelper.ExtraFunction.ptz) {
                        }
                        break;
                    case 1004:
                        ((PlayPresenter) presenter).stopPlay(windowIndex);

                        if (((PlayPresenter) presenter).getWindowItem(windowIndex) != null) {
                            ((PlayPresenter) presenter).getWindowItem(windowIndex).setNeedReplay(true);
                        }

                        break;
                    case 1006:
                        if (((PlayPresenter) presenter).getWindowItem(windowIndex) != null) {
                            ((PlayPresenter) presenter).getWindowItem(windowIndex).setNeedRefresh(true);
                        }
                        break;
                    case 1001:
                        if (((PlayPresenter) presenter).getWindowItem(windowIndex) != null) {
                            ((PlayPresenter) presenter).getWindowItem(windowIndex).setNeedRefresh(true);
                        }
                        ((PlayPresenter) presenter).stopPlay(windowIndex);
                        break;
                    case 1003:
                        ((PlayPresenter) presenter).stopPlay(windowIndex);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void showToolbar() {
        ProviderFactory.getPlayProvider().showTabBar(this);
    }

    @Override
    public void hideToolbar() {
        // This is the common reset used on moves, rotations, page resumes and several events.
        // Overlays are removed first, then the float, centre, top and both bottom views are reset,
        // and the presenter's extra function is cleared. The page indicator is then redrawn, and
        // any open alarm, favourites or more popup is dismissed.
        super.hideToolbar();
        hideAllChildControls();
        floatView.reset();
        centerControlView.reset();
        ((PlayPresenter) presenter).resetExtraFunction();
        topControlView.reset();
        bottomControlView.reset();
        landBottomControlView.reset();
        onPanelClosed();
        dismissPopups();
    }

    @Override
    public void onPanelClosed() {
        // The presenter's current page is zero-based and the indicator is one-based. Page 0 of 3
        // in portrait is shown as "1" of 3 with the portrait style. Only a count of exactly 1
        // hides the indicator; any other count, including 0, leaves it visible.
        int position = ((PlayPresenter) presenter).getCurrentPage() + 1;
        int pageCount = ((PlayPresenter) presenter).getPageCount();
        pageTips.setPageInfo(pageCount, position, ((PlayPresenter) presenter).getOrientation() == PlayCameraHelper.Orientation.port);

        if (pageCount == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
        }
        refreshWindowState();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is tested before the request code, so any request that returns 1 is
        // treated as the channel picker's result. Request 5 is the favourite group creation: the
        // popup is reloaded and a success toast is shown. Request 120 places the picked channel in
        // the selected window, with -1 when the extra is absent.
        if (resultCode == 1) {
            // The channel picker's Start: the ticked channels fill the windows.
            ((PlayPresenter) presenter).setChannelList(data.getIntegerArrayListExtra("gIds"));
            onPanelClosed();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            //更新数据
            ((FavoritePopWindow) favoritePopup).updateData(((PlayPresenter) presenter).getFavoriteGroups(), true);
            showErrorToast(R.string.fav_success, 20000);
        } else if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            // A single channel picked goes into the selected window.
            ((PlayPresenter) presenter).setSelection(((PlayPresenter) presenter).getSelectedIndex(), data.getIntExtra("channelId", -1));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the tab bar and makes the window full screen, and portrait clears full
        // screen. Any other orientation value changes neither of these, but still re-runs the
        // layout below with the orientation the presenter already had.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ProviderFactory.getPlayProvider().hideTabBar(this);
            ((PlayPresenter) presenter).setOrientation(PlayCameraHelper.Orientation.land);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((PlayPresenter) presenter).setOrientation(PlayCameraHelper.Orientation.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // adjustPlayWindowLayout reads the orientation just stored in the presenter.
        // updatePageTipsLayout also hides the toolbar and swaps the control containers.
        adjustPlayWindowLayout();
        updatePageTipsLayout();


        // updatePageTipsLayout makes the title visible again in portrait, so for push launches it
        // is hidden afterwards, once the layout has been updated.
        if (((PlayPresenter) presenter).getPushType() == PlayCameraHelper.PushType.common_push || ((PlayPresenter) presenter).getPushType() == PlayCameraHelper.PushType.alarmbox_push) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(View view) {
        // Order matters here. initControls calls adjustTopControlHeight, which reads the title
        // bar's height, so initTitle must run first. initPageTips calls onPanelClosed, which needs
        // the presenter's windows and the page tips view.
        super.initViews(view);
        initTitle(view);
        initControls(view);
        initAlarmPopWindow();
        initPageTips(view);
    }

    /**
     * An alarm-box launch swaps the menu icon for a back icon and hides the right button, which
     * opens the device list in onToolbarAction.
     */
    private void initTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        int leftIcon = R.drawable.title_menu_btn;
        int isShowRightIcon = 1;
        if (((PlayPresenter) presenter).getPushType() == PlayCameraHelper.PushType.alarmbox) {
            leftIcon = R.drawable.title_manage_back_btn;
            isShowRightIcon = 0;
        }
        titleBar.initView(leftIcon, R.drawable.title_dev_list_btn, R.string.fun_preview);
        titleBar.setVisibleRight(isShowRightIcon == 0 ? View.GONE : View.VISIBLE);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Each control view receives the same presenter. The two overlays are created here but are
     * only attached by switchChildControl.
     */
    private void initControls(View view) {
        playWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);

        portraitControlContainer = (LinearLayout) view.findViewById(R.id.portrait_control_container);
        topControlView = (PlayTopControlView) view.findViewById(R.id.top_control_view);
        topControlView.setPresenter((PlayPresenter) presenter);

        centerControlView = (PlayCenterControlView) view.findViewById(R.id.center_control_view);
        centerControlView.setPresenter((PlayPresenter) presenter);

        bottomControlView = (PlayBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter((PlayPresenter) presenter);

        floatView = (PlayFloatView) view.findViewById(R.id.float_container);
        floatView.setPresenter((PlayPresenter) presenter);

        ptzChildControlView = new PlayPtzChildControlView(getActivity());
        ptzChildControlView.setPresenter((PlayPresenter) presenter);

        colorChildControlView = new PlayColorChildControlView(getActivity());
        colorChildControlView.setPresenter((PlayPresenter) presenter);

        topControlContainer = (LinearLayout) view.findViewById(R.id.top_control_container);
        landBottomControlView = (PlayBottomControlViewHor) view.findViewById(R.id.land_bottom_control_view);
        landControlContainer = (LinearLayout) view.findViewById(R.id.land_control_container);
        landBottomControlView.setPresenter((PlayPresenter) presenter);

        // adjustTopControlHeight reads the play window container's height, so the play window
        // layout is set first.
        adjustPlayWindowLayout();
        adjustTopControlHeight();
    }

    /**
     * The layout params must be RelativeLayout.LayoutParams, or the cast throws. bringToFront
     * keeps the indicator drawn over the play window.
     */
    private void initPageTips(View view) {
        pageTips = (PageTips) view.findViewById(R.id.preview_pageTips);
        ViewGroup.LayoutParams params = pageTips.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
        pageTips.setLayoutParams(lp);

        pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(R.color.white));
        pageTips.bringToFront();
        onPanelClosed();
    }

    private void initAlarmPopWindow() {
        alarmPopWindow = new AlarmPopWindow(getActivity());
        // Confirming re-enables the bottom panels. Cancelling disables them and makes the
        // presenter drop its pending configuration.
        alarmPopWindow.setListener(new AlarmPopWindow.OnItemClickListener() {
            @Override
            public void onConfirm() {
                showAlarmMessages();
            }

            @Override
            public void onCancel() {
                setPanelEnabled(false);
                ((PlayPresenter) presenter).forgetConfigs();
            }
        });
    }

    /**
     * The top container gets the height left after the title, play window and bottom bar. For
     * example, a 1920 screen with heights 144, 1080 and 300 gives 396. This is only meaningful
     * when all three layout heights are fixed pixel values, not MATCH_PARENT or WRAP_CONTENT.
     */
    private void adjustTopControlHeight() {
        int titleBarHeight = titleBar.getLayoutParams().height;
        int windowHeight = playWindowContainer.getLayoutParams().height;
        int bottomControlHeight = bottomControlView.getLayoutParams().height;

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenH = display.getHeight();

        int h = screenH - titleBarHeight - windowHeight - bottomControlHeight;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topControlContainer.getLayoutParams();
        params.height = h;
        topControlContainer.setLayoutParams(params);
    }

    private void adjustPlayWindowLayout() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenW = display.getWidth();
        int screenH = display.getHeight();
        int offset = 0;
        // small screens get a shorter play window
        if ((screenW < 480 && screenH < 800) || (screenW < 800 && screenH < 480)) {
            offset = 45;
        }
        // In landscape, these fresh MATCH_PARENT params replace the old ones, so the window fills
        // its container and the portrait ABOVE/BELOW rules are dropped.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (((PlayPresenter) presenter).getOrientation() == PlayCameraHelper.Orientation.port) {
            params = playWindowContainer.getLayoutParams();
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ABOVE, R.id.portrait_control_container);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.BELOW, R.id.title);
            // In portrait, the window is made square minus the offset: a 720 wide screen gives
            // 720x720, and a small 400x700 screen gives 400x355.
            params.width = screenW;
            params.height = screenW - offset;
        }

        playWindowContainer.setLayoutParams(params);
    }

    /**
     * The parameter is written as the play state of the top view and the landscape bar.
     */
    private void setTopAndBottomVisible(boolean talking) {
        topControlView.setPlayState(talking);
        landBottomControlView.setPlayState(talking);
    }

    private void updatePageTipsLayout() {
        // The toolbar is hidden first so panels opened in the old orientation close. Then the
        // visible container, the title and the page tips anchor are switched.
        hideToolbar();

        ViewGroup.LayoutParams params = pageTips.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;

        if (((PlayPresenter) presenter).getOrientation() == PlayCameraHelper.Orientation.land) {
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);

            titleBar.setVisibility(View.GONE);

            landBottomControlView.showLandscape();

            // removeRule exists only from API 17, so the call is guarded. The opposite alignment
            // is removed before the new one is added, so the tips are anchored to one edge: the
            // top with a 2 dip margin in landscape, or the bottom with 5 dip in portrait.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.play_window_container);
            lp.setMargins(0, ClickThrottle.dip2px(getActivity(), 2), 0, 0);

            pageTips.setBackGroud(R.drawable.horizontal_switching_bg);
        } else {
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);

            titleBar.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.removeRule(RelativeLayout.ALIGN_TOP);
            }
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);
            lp.setMargins(0, ClickThrottle.dip2px(getActivity(), 5), 0, 0);

            pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        }

        pageTips.setLayoutParams(lp);
    }

    private void refreshRecordState() {
        topControlView.setRecordState(((PlayPresenter) presenter).isRecording());
        landBottomControlView.setRecordState(((PlayPresenter) presenter).isRecording());
    }

    private void refreshAudioState() {
        topControlView.setPlayState(((PlayPresenter) presenter).isPlaying());
        landBottomControlView.setControlEnabled(((PlayPresenter) presenter).isPlaying());
    }

    /**
     * Every other overlay is hidden first. Types 1 to 3 show the PTZ overlay and types 4 to 7 show
     * the colour overlay. Type 17 opens the float view's preset section, and any other type only
     * hides. Example: type 5 attaches the colour overlay if its tag is false, makes it current and
     * passes 5 to setControlType.
     */
    private void switchChildControl(int type) {
        hideAllChildControls();
        switch (type) {
            case 1:
            case 2:
            case 3:
                // The removeView before addView keeps an overlay from being added twice when the
                // tag is out of step with the real parent.
                if (!(Boolean) ptzChildControlView.getTag()) {
                    playWindowContainer.removeView(ptzChildControlView);
                    playWindowContainer.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                    ptzChildControlView.setTag(true);
                }
                currentChildControlView = ptzChildControlView;
                currentChildControlView.setControlType(type);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (!(Boolean) colorChildControlView.getTag()) {
                    playWindowContainer.removeView(colorChildControlView);
                    playWindowContainer.addView(colorChildControlView, colorChildControlView.getViewParams());
                    colorChildControlView.setTag(true);
                }
                currentChildControlView = colorChildControlView;
                currentChildControlView.setControlType(type);
                break;
            case 17:
                floatView.show(PlayFloatView.FloatSection.preset);
                break;
        }
    }

    /**
     * Types 1 and 3 detach the PTZ overlay. Type 5 detaches whichever overlay is current. Every
     * other type does nothing.
     */
    private void hideChildControl(int type) {
        switch (type) {
            case 1:
            case 3:
                playWindowContainer.removeView(ptzChildControlView);
                ptzChildControlView.setTag(false);
                break;
            case 5:
                if (currentChildControlView != null) {
                    playWindowContainer.removeView(currentChildControlView);
                    currentChildControlView.setTag(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Of the five ids passed, only 1 and 5 match a case in hideChildControl. Together they remove
     * the PTZ overlay and the current overlay.
     */
    private void hideAllChildControls() {
        hideChildControl(16);
        hideChildControl(1);
        hideChildControl(17);
        hideChildControl(5);
        hideChildControl(18);
    }

    private void dismissPopups() {
        // Each popup is null-checked because the favourites and more popups are set elsewhere and
        // may not exist yet.
        if (alarmPopWindow != null) {
            alarmPopWindow.dismiss();
        }

        if (favoritePopup != null) {
            favoritePopup.dismiss();
        }

        if (morePopup != null) {
            morePopup.dismiss();
        }
    }

    @Override
    public void showPopupWindow() {
        // favoritePopup is used right after the base class shows it, so it must be non-null by
        // then. Dismissing it restores the screen through screenHelper.
        super.showPopupWindow();
        favoritePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                screenHelper.restore(getActivity());
            }
        });
    }

    @Override
    public void onMessageEvent(StringEvent event) {
        // The base class sees every event first. PlayControlEvent actions are matched ignoring
        // case. ActionEvent notify actions and NotifyEvent both lead to presenter.handleNotify().
        super.onMessageEvent(event);
        if (event instanceof PlayControlEvent) {
            String action = event.getMessage();
            if (PlayControlEvent.SHOW_MORE.equalsIgnoreCase(action)) {
                centerControlView.showMorePanel();
            } else if (PlayControlEvent.SHOW_STREAM.equalsIgnoreCase(action)) {
                floatView.show(PlayFloatView.FloatSection.stream);
            } else if (PlayControlEvent.SHOW_SPLIT.equalsIgnoreCase(action)) {
                floatView.show(PlayFloatView.FloatSection.split);
            } else if (PlayControlEvent.SHOW_ZOOM.equalsIgnoreCase(action)) {
                floatView.show(PlayFloatView.FloatSection.zoom);
            } else if (PlayControlEvent.SHOW_ROTATE.equalsIgnoreCase(action)) {
                floatView.show(PlayFloatView.FloatSection.rotate);
            } else if (PlayControlEvent.SHOW_NET_ADAPT.equalsIgnoreCase(action)) {
                floatView.show(PlayFloatView.FloatSection.netadapt);
            } else if (PlayControlEvent.QUICK_ACTION.equalsIgnoreCase(action)) {
                ((PlayPresenter) presenter).performQuickAction();
            } else if (PlayControlEvent.SELECT_FAVORITE.equalsIgnoreCase(action)) {
                // Bundle.getInt returns 0 when the key is missing, so a PlayControlEvent without
                // this extra selects favourite group 0.
                int tmp = ((PlayControlEvent) event).getBundle().getInt("integer_param");
                ((PlayPresenter) presenter).selectFavoriteGroup(tmp);
                ((FavoritePopWindow) favoritePopup).setData(((PlayPresenter) presenter).getFavoriteGroups());
            } else if (PlayControlEvent.SHOW_FAVORITE.equalsIgnoreCase(action)) {
                showPopupWindow();
            } else if (PlayControlEvent.favAddAction.equalsIgnoreCase(action)) {
                // The favourites popup's add entry: a new group is named in the group dialog.
                ProviderFactory.getDMSSMainProvider().openGroupCreate(getActivity(), ((PlayPresenter) presenter).getSelectedIndex());
            } else if (PlayControlEvent.CLEAR_SELECT.equalsIgnoreCase(action)) {
                topControlView.setSelectState(false);
                landBottomControlView.setSelectState(false);
            } else if (PlayControlEvent.OPEN_DEVICE_DETAIL.equalsIgnoreCase(action)) {
                ProviderFactory.getPlayProvider().openDeviceDetail(getActivity(), ((PlayPresenter) presenter).getCurrentDevice());
            } else if (PlayControlEvent.SHOW_PTZ.equalsIgnoreCase(action)) {
                // In portrait, the PTZ panel is shown in both the centre and bottom views. In
                // landscape, the bottom bar switches to PTZ mode and its controls are enabled.
                if (((PlayPresenter) presenter).getOrientation() == PlayCameraHelper.Orientation.port) {
                    centerControlView.showPanel(PlayCenterControlView.PanelType.ptz);
                    bottomControlView.showPanel(PlayCenterControlView.PanelType.ptz);
                } else {
                    landBottomControlView.showPanel(PlayBottomControlViewHor.PanelMode.ptz);
                    landBottomControlView.setControlEnabled(true);
                }
            } else if (PlayControlEvent.PTZ_CONTROL.equalsIgnoreCase(action) ||
                    PlayControlEvent.CHILD_CONTROL.equalsIgnoreCase(action)) {
                // A missing integer_param reads as 0, which makes switchChildControl only hide the
                // overlays.
                int tmp = ((PlayControlEvent) event).getBundle().getInt("integer_param");
                switchChildControl(tmp);
            } else if (PlayControlEvent.SHOW_CHILD_CONTROL.equalsIgnoreCase(action)) {
                int tmp = ((PlayControlEvent) event).getBundle().getInt("integer_param");
                switchChildControl(tmp);
            } else if (PlayControlEvent.HIDE_CHILD_CONTROL.equalsIgnoreCase(action)) {
                // The tags decide whether each overlay is removed, and they are cleared so the
                // next switchChildControl attaches the overlay again.
                if ((Boolean) ptzChildControlView.getTag()) {
                    playWindowContainer.removeView(ptzChildControlView);
                    ptzChildControlView.setTag(false);
                }

                if ((Boolean) colorChildControlView.getTag()) {
                    playWindowContainer.removeView(colorChildControlView);
                    colorChildControlView.setTag(false);
                }
            } else if (PlayControlEvent.HIDE_ALL.equalsIgnoreCase(action)) {
                hideToolbar();
            } else if (PlayControlEvent.SHOW_CONFIG.equalsIgnoreCase(action)) {
                // The config, rain-brush and PIR actions reset everything first, so one panel is
                // open at a time. Config in landscape uses the float view's colour section instead
                // of the panels.
                hideToolbar();
                if (((PlayPresenter) presenter).getOrientation() == PlayCameraHelper.Orientation.port) {
                    centerControlView.showPanel(PlayCenterControlView.PanelType.config);
                    bottomControlView.showPanel(PlayCenterControlView.PanelType.config);
                } else {
                    floatView.show(PlayFloatView.FloatSection.color);
                }
            } else if (PlayControlEvent.SHOW_RAIN_BRUSH.equalsIgnoreCase(action)) {
                hideToolbar();
                centerControlView.showPanel(PlayCenterControlView.PanelType.rainbrush);
                bottomControlView.showPanel(PlayCenterControlView.PanelType.rainbrush);
            } else if (PlayControlEvent.SHOW_PIR.equalsIgnoreCase(action)) {
                hideToolbar();
                centerControlView.showPanel(PlayCenterControlView.PanelType.pir);
                bottomControlView.showPanel(PlayCenterControlView.PanelType.pir);
            }
        } else if (event instanceof ActionEvent) {
            String action = event.getMessage();
            if (ActionEvent.ACTION_NOTIFY.equalsIgnoreCase(action)) {
                ((PlayPresenter) presenter).handleNotify();
            }
        } else if (event instanceof NotifyEvent) {
            ((PlayPresenter) presenter).handleNotify();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The same fragment can create its view again, and EventBus throws if a subscriber
        // registers twice, so registration happens only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // marks the popup content selected while the touch point is over it
    @Override
    public void zoomWindow(int windowIndex, float xr, float yr) {
        // The base class handles the zoom first. While the drag popup is showing, a touch at or
        // above the window's screen top plus the popup's height marks the popup selected. For a
        // window top at 200 and a popup 120 tall, yr ≤ 320 selects it.
        super.zoomWindow(windowIndex, xr, yr);

        if (dragPopup.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            if (yr <= location[1] + dragPopup.getContentView().getHeight()) {
                dragPopup.getContentView().setSelected(true);
            } else {
                dragPopup.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public boolean checkZoom(int windowIndex, float xr, float yr) {
        // While the activity is finishing, true is returned without calling the base class.
        // Without a selected drag popup, any popup is dismissed and the base class decides. If the
        // popup is selected, the dragged window is removed, audio is disabled and dragging ends.
        if (getActivity().isFinishing()) {
            return true;
        } else if (dragPopup == null || !dragPopup.getContentView().isSelected()) {
            if (dragPopup != null) {
                dragPopup.dismiss();
            }

            return super.checkZoom(windowIndex, xr, yr);
        } else {
            ((PlayPresenter) presenter).removeWindow(windowIndex);
            setAudioEnabled(false);
            ((PlayPresenter) presenter).setDragging(false);
            dragPopup.dismiss();
            return true;
        }
    }

    @Override
    protected void requestDefaultDevice() {
        // The default device is loaded only for a plain launch. With arguments, the push handling
        // sets up the windows instead.
        if (getArguments() == null) {
            ((PlayPresenter) presenter).loadDefaultDevice();
        }
    }

    @Override
    protected void handleArguments() {
        // Each flag defaults to false when absent. The base handling runs only when a bundle
        // exists.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pushArguments = bundle;
            boolean isPush = pushArguments.getBoolean("isPushEvent", false);
            boolean isAlPush = pushArguments.getBoolean("isAlarmBoxPushEvent", false);
            boolean isPushAlarmBox = pushArguments.getBoolean("isPushAlarmBox", false);
            boolean isPushWireAlarm = pushArguments.getBoolean("isPushWireAlarm", false);
            boolean isWireAlarmSingle = pushArguments.getBoolean("isWireAlarmSingle", false);

            if (isPush || isPushAlarmBox || isAlPush || isPushWireAlarm) {
                // This condition reduces to "not a wire alarm, or a single wire alarm", which
                // gives one window in push mode. A multiple wire alarm instead gets initWindows(4,
                // 4) below, without push mode.
                if (!isPushWireAlarm || ( isPushWireAlarm && isWireAlarmSingle )) {
                    ((PlayPresenter) presenter).initWindows(1, 1, playWindow);
                    ((PlayPresenter) presenter).setPushMode(true);
                }

                if (isPushWireAlarm && !isWireAlarmSingle) {
                    ((PlayPresenter) presenter).initWindows(4, 4, playWindow);
                }

                // Every push launch hides push-irrelevant controls in all four control views.
                bottomControlView.hideForPush();
                topControlView.hideForPush();
                centerControlView.hideForPush();
                landBottomControlView.hideForPush();

                // isPush and isAlPush launches hide the whole title. The other push launches keep
                // the title but hide its right button. Alarm-box and wire-alarm launches also get
                // a back icon.
                if (isPush || isAlPush) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibleRight(View.GONE);
                }

                if (isPushAlarmBox || isPushWireAlarm) {
                    titleBar.setIconLeft(R.drawable.common_nav_back_n);
                }
            }
            super.handleArguments();
        }
    }


    // Calls of the presenter that the screen answers.

    @Override
    public void showWindowError(int windowIndex, int errorCode, String message) {
        // When the window has a view, the message is shown on it. Otherwise it falls back to a
        // toast that carries the error code.
        if (((PlayPresenter) presenter).getWindowView(windowIndex) != null) {
            ((PlayPresenter) presenter).getWindowView(windowIndex).setMessage(message);
        } else {
            showToast(message, errorCode);
        }
    }

    @Override
    public void displayChannelNumber(int channel) {
        showToast(getString(R.string.play2_channel_number, channel), 20000);
    }

    @Override
    public void showProgressDialog(int resId, boolean cancelable) {
        showProgress(resId, cancelable);
    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    /** The alarm outputs of the device, in a popup over the play window. */
    @Override
    public void requestChannelConfig(int deviceId, boolean isPort) {
        // The device id is passed as setTabEnabled's uiFlag, and isPort chooses the portrait or
        // landscape geometry.
        setTabEnabled(deviceId, isPort);
    }

    @Override
    public void setConfigPending(boolean pending) {
        // The flag is passed through unchanged, so pending true enables both bottom panels.
        setPanelEnabled(pending);
    }

    @Override
    public void onChannelsReloaded() {
        onPanelClosed();
    }

    /** Offers the memory-playback setting (the preview windows kept from the last session). */
    @Override
    public void showPreviewRecoveryTip() {
        hidePanel();
    }

    /** The selected window of a directly logged-in device plays the stream type openStream chose. */
    @Override
    public void playRecord(com.mm.device.DeviceInfo2 deviceInfo2, int channelNum, int windowIndex) {
        ((PlayPresenter) presenter).changeStreamType(windowIndex);
    }

    /** Stream edit: the stream section is shown while editing and closed when saved. */
    @Override
    public void setSearchMode(boolean searchMode) {
        if (searchMode) {
            floatView.show(PlayFloatView.FloatSection.stream);
        } else {
            floatView.reset();
        }
    }

    @Override
    public void setRecording(boolean recording) {
        // The record state goes to the top view, the landscape bar and the centre view's record
        // button together.
        topControlView.setRecordState(recording);
        landBottomControlView.setRecordState(recording);
        centerControlView.setRecordSelected(recording);
    }

    @Override
    public void showChannelList(java.util.ArrayList<Integer> channels, String sn) {
        setWindowList(channels, sn);
    }

    @Override
    public void hideControlBar() {
        hideToolbar();
    }

    /** The device answered the alarm-output query: its outputs are shown. */
    private void showAlarmMessages() {
        setPanelEnabled(true);
    }
}
