/*
 * Hosts the verification flow in its R.id.comment container. start() launches it for a result and
 * carries the verification type. onCreate reads the region and adds the step-one fragment with the
 * intent extras plus the provider's current country code. Country-picker results for request code
 * 1 are rebroadcast as a CountrySelected event so that subscribing fragments can update. Back pops
 * fragments only while more than one entry remains, and otherwise finishes the activity.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.Events;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

public class UserVerificationActivity extends BaseFragmentActivity {
    private boolean isChinaRegion;
    private void showVerificationStep1(){
        Fragment fragment= UserVerificationStep1Fragment.newInstance();
        // Extras are non-null when the activity is launched through start(), which always puts the
        // type. The country code is added into the same bundle.
        Bundle mBundle = getIntent().getExtras();
        mBundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", ProviderFactory.getAppProvider().getCurrentCountryCode(this));
        fragment.setArguments(mBundle);
        if (fragment == null) {
            finish();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The first fragment is also put on the back stack, so the count is 1 on the first
            // screen; that is why onBackPressed compares against 1.
            transaction.add(R.id.comment, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The caller gets the final result in its onActivityResult under this requestCode.
     * UserVerificationStep2Fragment sets RESULT_OK with the request when it succeeds.
     */
    public static void start(Activity context, int verificationType, int requestCode) {
        Intent intent = new Intent(context, UserVerificationActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results (request code 1, RESULT_OK) are forwarded; data is read without a
        // null check.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String countryName = data.getStringExtra("ACCOUNT_COUNTRY");
            String country = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
            EventBus.getDefault().post(new Events.CountrySelected(countryName, country));
        }
    }

    @Override
    public void onBackPressed() {
        // Popping the last entry would leave an empty container, so the activity finishes instead.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_user_verification_activity);
        isChinaRegion = ProviderFactory.getAppProvider().getRegionType() == 1;
        showVerificationStep1();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before teardown while the window still exists.
        KeyboardUtils.hideKeyboard(this);
        super.onDestroy();
    }

}
