/*
 * Base support fragment that hooks common behaviour into its lifecycle. onCreate registers an
 * optional broadcast receiver, builds a styled loading dialog and subscribes to the default
 * EventBus; onDestroy undoes all three and closes open dialogs. Attach and detach keep the
 * fragment listed in a hosting BaseFragmentActivity. Toast helpers post a custom centred layout to
 * the UI thread, and loading helpers first check isLoadingReady.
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
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.utils.AppLog;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {

    private static String TAG = "BaseFragment";

    /**
     * Set only when createReceiverFilter returns a filter with at least one action; otherwise it
     * stays null and no broadcast is received.
     */
    private BroadcastReceiver receiver = null;

    /**
     * Styled dialog built in onCreate and used by showLoadingView, hideLoading and cancelLoading;
     * it is null before onCreate.
     */
    private ProgressDialog loadingDialog;
    private Toast toast;

    /**
     * Guards each loading-dialog call. It is false before onCreate, when detached, or while the
     * activity is finishing, and in those cases the calls become no-ops.
     */
    private boolean isLoadingReady() {
        return getActivity() != null && !getActivity().isFinishing() && loadingDialog != null;
    }

    /**
     * Registers on the host activity, not on the fragment, so unregisterReceiver3 must reach the
     * same activity; it is called from onCreate.
     */
    private void registerReceiver3() {
        IntentFilter filter = createReceiverFilter();
        if (filter != null && filter.countActions() > 0) {
            receiver = new Receiver();
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver3() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Hook called for each broadcast that matches createReceiverFilter; empty by default.
     */
    protected void onReceived(Context context, Intent intent) {
    }

    /**
     * Deprecated dialog, separate from loadingDialog. It is created on the first showProgress call
     * and reset to null by dismissProgress, so the next call builds a new one.
     */
    private ProgressDialog progressDialog;

    @Deprecated
    protected void showProgress(String message, boolean cancelable) {
        // While the dialog is already showing, the new message and cancel flag are ignored;
        // otherwise they are applied before it is shown.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        } else if (progressDialog.isShowing()) {
            return;
        } else {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
    }

    protected void showToast(final String text) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Posted to the UI thread so callers may use it from background threads. The activity is
        // checked again inside, because the fragment can detach before the runnable runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Makes a new toast on each call and replaces the stored reference, then gives it
                // the custom layout with the text and centres it on screen.
                toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
                View v = getActivity().getLayoutInflater().inflate(R.layout.toast_layout, null);

                TextView tv = (TextView) v.findViewById(R.id.toast_text);
                tv.setText(text);
                toast.setView(v);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    protected void showErrorToast(final String text, final int error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Same as showToast but with the error layout. Its image keeps whatever the layout
                // sets unless the code matches the success case below.
                toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
                View v = getActivity().getLayoutInflater().inflate(R.layout.toast_layout_with_error,
                        null);

                TextView tv = (TextView) v.findViewById(R.id.toast_text);
                tv.setText(text);
                ImageView iw = (ImageView) v.findViewById(R.id.toast_img);
                // 20000 is the success code: show the success icon
                if (error == 20000) {
                    iw.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
                }
                toast.setView(v);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    protected void showErrorToast(int resId, int error) {
        showErrorToastById(resId, error);
    }

    /**
     * Resolves the string first. A missing resource is logged, and an empty message is still shown
     * with the given code.
     */
    protected void showErrorToastById(int resId, int error) {
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        String objString = "";
        try {
            objString = this.getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            AppLog.log("toast", "resource id not found!!!");
        }
        this.showErrorToast(objString, error);
    }

    protected void showToastById(int resId) {
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        String objString = "";
        try {
            objString = this.getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            AppLog.log("toast", "resource id not found!!!");
        }
        showToast(objString);
    }

    /**
     * 显示加载
     *
     * @param resId layout id
     */
    protected void showLoadingView(int resId) {
        // The layout is set after show() so the dialog's own first-show setup does not replace it.
        // A dialog that is already showing keeps its current view.
        if (isLoadingReady() && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setContentView(resId);
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    protected void hideLoading() {
        if (isLoadingReady() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Deprecated
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void hideLoadingView() {
        hideLoading();
    }

    protected void stopLoading() {
        hideLoading();
    }

    /**
     * Unlike hideLoading, this uses cancel(), which also runs any cancel listener set on the
     * dialog before it is dismissed.
     */
    protected void cancelLoading() {
        if (isLoadingReady() && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * Hides the keyboard using the window token of the activity's content view, so it works
     * whichever view holds focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * Subclasses return a filter to receive broadcasts; null or a filter with no actions means no
     * receiver is registered.
     */
    protected IntentFilter createReceiverFilter() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addFragment(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receiver and EventBus registration happen here and are reversed in onDestroy. The
        // isRegistered check keeps the same subscriber from being registered twice, which EventBus
        // rejects with an exception.
        registerReceiver3();
        loadingDialog = new ProgressDialog(getActivity(), R.style.mobile_common_custom_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs while getActivity() still returns the host, since detach comes after destroy, so
        // the receiver is removed from the activity it was registered on.
        unregisterReceiver3();
        // Dismisses a showing loading or progress dialog so it does not outlive the fragment.
        hideLoading();
        dismissProgress();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeFragment(this);
        }
        super.onDetach();
        // After detaching, clears the support Fragment's private mChildFragmentManager field by
        // reflection. If that field is absent or inaccessible in the support library in use,
        // detach fails with a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Forwards every broadcast to the enclosing fragment's onReceived hook.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceived(context, intent);
        }
    }

    /**
     * Empty EventBus handlers delivered on the main thread; subclasses override them to react to
     * StringEvent or BaseEvent posts.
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
}
