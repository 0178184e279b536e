package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the pages shown in the main screen: a progress dialog, toasts that may be asked for from
 * any thread, the soft keyboard, and whether the host's title bar (id "title") shows and reacts
 * while this page is on screen.
 */
public class BaseFragment extends Fragment {
    private BaseUi ui;
    private Activity uiOwner;
    private boolean showTitle = true;
    private boolean titleEnabled = true;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };

    /** A main-thread handler whose messages arrive in handleMessage. */
    protected Handler getHandler() {
        return handler;
    }

    /**
     * A device was added or deleted on this page: the cached device rows are dropped so the next
     * lookup reads the stored list again.
     */
    protected void refreshDeviceList() {
        com.mm.device.DeviceCache.getInstance().release();
    }

    private final Handler handler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage2(msg);
        }
    };

    /** A second main-thread handler, for pages that keep two message streams apart. */
    protected Handler getHandler2() {
        return handler2;
    }

    /** Messages sent through getHandler2(); pages that post such messages override this. */
    public void handleMessage2(Message msg) {
    }

    /** Messages sent through getHandler(); pages that post messages override this. */
    public void handleMessage(Message msg) {
    }

    private BaseUi ui() {
        Activity activity = getActivity();
        if (ui == null || uiOwner != activity) {
            if (ui != null) {
                ui.destroy();
            }
            ui = new BaseUi(activity);
            uiOwner = activity;
        }
        return ui;
    }

    private boolean hasActivity() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /** Whether the host's title bar shows while this page is on screen. */
    protected void setShowTitle(boolean show) {
        this.showTitle = show;
        applyTitle();
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    /** Whether the host's title bar reacts to touches while this page is on screen. */
    protected void setTitleEnabled(boolean enabled) {
        this.titleEnabled = enabled;
        applyTitle();
    }

    public boolean isTitleEnabled() {
        return titleEnabled;
    }

    private void applyTitle() {
        if (getActivity() == null || isHidden() || !isAdded()) {
            return;
        }
        View title = getActivity().findViewById(R.id.title);
        if (title != null) {
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            title.setEnabled(titleEnabled);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTitle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyTitle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages receive the app's events while they exist, as the common base fragment does.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Pages that react to the app's string events override this. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent event) {
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (ui != null) {
            ui.destroy();
            ui = null;
        }
        super.onDestroy();
    }

    protected void showProgressDialog(int resId, boolean cancelable) {
        if (hasActivity()) {
            ui().showProgress(ui().text(resId), cancelable);
        }
    }

    protected void showProgressDialog(String message, boolean cancelable) {
        if (hasActivity()) {
            ui().showProgress(message, cancelable);
        }
    }

    protected void dismissProgressDialog() {
        if (ui != null && getActivity() != null) {
            ui.dismissProgress();
        }
    }

    protected void showWaitDialog(int resId, boolean cancelable) {
        showProgressDialog(resId, cancelable);
    }

    protected void dismissWaitDialog() {
        dismissProgressDialog();
    }

    protected void showLoading(int resId, boolean cancelable) {
        showProgressDialog(resId, cancelable);
    }

    protected void showLoading(String message, boolean cancelable) {
        showProgressDialog(message, cancelable);
    }

    protected void dismissLoading() {
        dismissProgressDialog();
    }

    /** Shows a string resource; code 20000 marks success, other non-zero codes are shown too. */
    protected void showToast(int resId, int code) {
        if (hasActivity()) {
            ui().showToast(ui().text(resId), code);
        }
    }

    protected void showToast(String text, int code) {
        if (hasActivity()) {
            ui().showToast(text, code);
        }
    }

    protected void showToast(String text) {
        showToast(text, 0);
    }

    protected void showToastResource(int resId, int code) {
        showToast(resId, code);
    }

    protected void showToastResource(int resId) {
        showToast(resId, 0);
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    protected void showToastResourceWithDuration(int resId, int duration) {
        showToast(resId, duration);
    }

    protected void showResToast(int resId, int code) {
        showToast(resId, code);
    }

    protected void hideKeyboard() {
        if (hasActivity()) {
            ui().hideKeyboard();
        }
    }

    protected void showKeyboard() {
        if (hasActivity()) {
            ui().showKeyboard();
        }
    }
}
