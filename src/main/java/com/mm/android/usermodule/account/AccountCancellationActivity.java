/*
 * Hosts the account cancellation flow. On first creation it places an AccountCancellationFragment
 * in the comment container, and later pages are pushed onto the same back stack. The activity
 * closes in three cases: UserChangeActivity returns RESULT_OK for request 33, an
 * accountCancelFailAndRestart message arrives over the event bus, or back is pressed with only the
 * first page left.
 */
package com.mm.android.usermodule.account;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.usermodule.UserResource;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The path under which the router opens this activity.
 */
@Route(path = "/UserModule/activity/AccountCancellationActivity")
public class AccountCancellationActivity extends BaseFragmentActivity {
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent event) {
        super.onMessageEvent(event);
        // The base class handles the event first. Only this one message, matched
        // case-insensitively, finishes the activity.
        if (event != null && event.getMessage() != null) {
            if ("accountCancelFailAndRestart".equalsIgnoreCase(event.getMessage())) {
                finish();
            }
        }
    }

    private void addCancellationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        AccountCancellationFragment fragment = AccountCancellationFragment.isLoadingReady();
        fragmentTransaction.add(UserResource.Ids.comment, fragment);
        // Putting even the first page on the back stack makes the count 1, which onBackPressed and
        // the fragment's title back button treat as the last page.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 is the request code used when starting UserChangeActivity
        if (requestCode == 33 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // More than one entry means a later page, such as the failure page, sits above the first,
        // and popping returns to it. With one entry, popping would leave the container empty, so
        // the activity finishes instead.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserResource.Layouts.user_module_activity_account_cancellation);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addCancellationFragment();
        }
    }
}
