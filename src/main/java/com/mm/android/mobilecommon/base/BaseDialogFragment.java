/*
 * Base dialog fragment that keeps itself listed with a hosting BaseFragmentActivity from attach to
 * detach. It shows through a single transaction path, and both show overloads pass allowStateLoss
 * as true. Dismissal becomes a no-op once the activity or fragment manager is gone. Toasts reuse
 * one Toast per fragment, and a missing string resource falls back to an empty message.
 */
package com.mm.android.mobilecommon.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.mm.android.mobilecommon.utils.AppLog;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Holds the id returned by the last commit in showTransaction, which is the only place it is
     * written.
     */
    int transactionId;

    /**
     * If this fragment is already added, it is first removed in the same transaction, so showing
     * it again moves it rather than adding it twice. The transaction is then committed, with or
     * without state loss, and the commit id is returned.
     */
    public int showTransaction(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
        if (isAdded()) {
            transaction.remove(this);
        }
        transaction.add(this, tag);
        transactionId = allowStateLoss?transaction.commitAllowingStateLoss():transaction.commit();
        return transactionId;
    }

    private Toast toast;

    protected void showToastById(int resId) {
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        // Stays empty when the id is not found, so a toast with no text is still shown after the
        // log line.
        String objString = "";
        try {
            objString = this.getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            AppLog.log("toast", "resource id not found!!!");
        }
        this.showToast(objString);
    }

    protected void showToast(String objString) {
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        // The first call builds the toast; later calls change the text and duration on that same
        // object, so every later message reuses one toast.
        if (this.toast == null) {
            this.toast = Toast.makeText(this.getActivity(), objString, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(objString);
            this.toast.setDuration(Toast.LENGTH_SHORT);
        }
        this.toast.show();
    }

    /**
     * Always routes to the parent's state-loss-tolerant dismissal. It does nothing when the
     * fragment has no activity or its manager is null or destroyed.
     */
    @Override public void dismiss() {
        if (null != this.getActivity() && null != this.getFragmentManager() && !this.getFragmentManager().isDestroyed()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override public void dismissAllowingStateLoss() {
        if (null != this.getActivity() && null != this.getFragmentManager() && !this.getFragmentManager().isDestroyed()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addDialogFragment(this);
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onDetach() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeDialogFragment(this);
        }
        super.onDetach();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override public void show(FragmentManager manager, String tag) {
        showTransaction(manager.beginTransaction(), tag, true);
    }

    @Override public int show(FragmentTransaction transaction, String tag) {
        return showTransaction(transaction, tag, true);
    }
}
