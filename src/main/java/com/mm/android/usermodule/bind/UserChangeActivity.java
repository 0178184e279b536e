/*
 * Runs the account change and binding steps. The static launch methods put the verification type,
 * and optionally an AccountVerifyRequest, into the intent extras. On first creation the activity
 * picks a step fragment from that type and adds it to the container, passing the same extras as
 * the fragment's arguments. Back presses pop later steps and finish the activity once only the
 * first step is left.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.utils.ActivityUtils;
import com.mm.android.usermodule.Resources2;
import com.mm.android.usermodule.util.StatusCodes;

public class UserChangeActivity extends BaseFragmentActivity {

    /**
     * 创建更换账号步骤对应的{@linkplain Fragment}
     *
     * @param type 验证类型
     */
    private Fragment createStepFragment(int type) {
        // Types 2, 3 and 7 open the input step, while 4, 6 and 8 go straight to
        // UserChangeStep2Fragment. Any other value, 5 included, falls back to the input step.
        Fragment fragment = null;
        switch (type) {
            case 2:
            case 3:
            case 7:
                fragment = UserChangeStep1Fragment.newInstance();
                break;
            case 4:
            case 6:
            case 8:
                fragment = UserChangeStep2Fragment.newInstance();
                break;
            default:
                fragment = UserChangeStep1Fragment.newInstance();
        }
        return fragment;
    }

    /**
     * 添加第一个步骤的Fragment
     */
    private void registerReceiver2() {
        // Only the type used for the choice goes through StatusCodes.clearHighBits. The fragment
        // still gets the full extras, so it reads the unchanged value itself. A missing type
        // defaults to 0 and takes the default branch.
        Fragment fragment = createStepFragment(StatusCodes.clearHighBits(
                getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0)));
        if (fragment == null) {
            finish();
        } else {
            fragment.setArguments(getIntent().getExtras());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(Resources2.Ids.comment, fragment);
            // The first step goes on the back stack too, which is why onBackPressed treats a count
            // of 1 as the first screen.
            transaction.addToBackStack(null);
            // The commit goes through even after the activity state has been saved, at the risk of
            // this transaction not being restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 启动界面
     */
    public static void launch(Activity activity, int verificationType) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", verificationType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void launchForResult(Activity activity, int verificationType, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        // The type is put straight on the intent, but getIntent().getExtras() still finds it under
        // the same key.
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchForResultWithParameter(Activity activity, int verificationType,
            AccountVerifyRequest parameter, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", verificationType);
        // UserChangeStep1Fragment reads this key back as the old account when the type is 5.
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", parameter);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the change steps for verificationType with the request whose code was just sent.
     */
    public static void launchWithVerifyRequest(Activity activity, int verificationType,
            AccountVerifyRequest verifyRequest, int requestCode) {
        launchForResultWithParameter(activity, verificationType, verifyRequest, requestCode);
    }

    @Override
    public void onBackPressed() {
        // remove from back stack
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A count of 1 means only the first step is left, and popping it would leave an empty
        // container, so the activity finishes instead. For example, step 1 plus step 2 gives 2
        // entries, so back returns to step 1.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            return;
        } else {
            finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layouts.user_module_user_verification_activity);
        // On recreation the fragment manager restores the fragments itself, so adding the first
        // step again would stack a duplicate.
        if (savedInstanceState == null) {
            registerReceiver2();
        }
    }

    @Override
    protected void onDestroy() {
        // hide the keyboard if it is still shown
        ActivityUtils.hideKeyboard(this);
        super.onDestroy();
    }
}
