/*
 * Base fragment activity that keeps registries of its attached BaseFragment and BaseDialogFragment
 * children, which those fragments fill and empty from their attach and detach callbacks. onCreate
 * stores the context, builds a loading dialog, registers an optional broadcast receiver, adds the
 * activity to ActivityStack and subscribes to the default EventBus. onDestroy reverses these and
 * marks the activity destroyed. Starting and finishing activities add slide animations, except the
 * plain startActivityForResult override, which adds none.
 */
package com.mm.android.mobilecommon.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragmentActivity extends FragmentActivity {

    private long timestamp = 0;

    private boolean detached = false;

    /**
     * Set to this in onCreate; showToast reads it, so toasts need onCreate to have run.
     */
    protected Context context;

    /**
     * Filled by BaseFragment.onAttach and emptied by onDetach; each fragment appears at most once
     * because add checks contains first.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    private List<BaseDialogFragment> dialogFragments = new ArrayList<BaseDialogFragment>();

    /**
     * Set in onDestroy and read through isActivityDestroyed.
     */
    private boolean destroyed = false;

    private BroadcastReceiver receiver = null;

    private ProgressDialog loadingDialog;


    /**
     * Registers only if createReceiverFilter gives a filter with at least one action; broadcasts
     * then go to onReceived.
     */
    private void registerReceiver2() {
        IntentFilter filter = createReceiverFilter();
        if (filter != null && filter.countActions() > 0) {
            receiver = new Receiver();
            this.registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver2() {
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }

    protected void onReceived(Context context, Intent intent) {
    }

    /**
     * Starts with the forward slide animation, which the startActivityForResult override does not
     * add.
     */
    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left);
    }

    /**
     * The four registry methods are synchronized on the activity and skip duplicates or absent
     * entries, so repeated attach or detach calls leave the lists unchanged.
     */
    protected synchronized void addDialogFragment(BaseDialogFragment dialogFragment) {
        if (!dialogFragments.contains(dialogFragment)) {
            dialogFragments.add(dialogFragment);
        }
    }

    protected synchronized void addFragment(BaseFragment fragment) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    protected synchronized void removeDialogFragment(BaseDialogFragment dialogFragment) {
        if (dialogFragments.contains(dialogFragment)) {
            dialogFragments.remove(dialogFragment);
        }
    }

    protected synchronized void removeFragment(BaseFragment fragment) {
        if (fragments.contains(fragment)) {
            fragments.remove(fragment);
        }
    }

    private Toast toast;

    /**
     * Builds a new toast on the UI thread for each call, with the shared custom layout, centred on
     * screen.
     */
    protected void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                View v = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView tv = (TextView) v.findViewById(R.id.toast_text);
                tv.setText(text);
                toast.setView(v);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    protected IntentFilter createReceiverFilter() {
        return null;
    }

    /**
     * Shows only when the dialog exists and is hidden. The layout is applied after show() so the
     * dialog's first-show setup does not overwrite it.
     */
    protected void showLoading(int layout) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setContentView(layout);
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A missing string resource is logged, and an empty toast is still shown.
     */
    protected void showToastById(int resId) {
        String objString = "";
        try {
            objString = this.getString(resId);
        } catch (Resources.NotFoundException e) {
            AppLog.log("toast", "resource id not found!!!");
        }
        this.showToast(objString);
    }

    /**
     * Each finish, including one called from a subclass, plays the backward slide animation right
     * after the close is requested.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        registerReceiver2();
        ActivityStack.getInstance().addActivity(this);
        this.getWindow().setBackgroundDrawable(null);
        // Registered without an isRegistered check, so onCreate must run only once per instance;
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        unregisterReceiver2();
        hideLoading();
        // Removes the activity from ActivityStack, matching the add in onCreate.
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Empty main-thread EventBus handlers; subclasses override them to react to StringEvent or
     * BaseEvent posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent event) {

    }

    /**
     * Module events; subclasses override to handle them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left);
    }

    /**
     * Calls through without a transition override, unlike startActivity;
     * startActivityForResultWithAnim adds the animation.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        overridePendingTransition(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left);
    }

    /**
     * Forwards each broadcast to onReceived on the enclosing activity.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceived(context, intent);
        }
    }

}
