/*
 * Shows a country chooser before the first verification step and remembers the chosen country
 * code, which starts as "CN". Tapping the country row opens the app provider's country picker.
 * When a result for request code 1 arrives, UserVerificationActivity posts a CountrySelected
 * event. The subscriber here receives that event, stores the name and code, and writes the name
 * into the view. The register button passes the stored code, plus the incoming verification type,
 * on to the step-one fragment.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.eventbus.event.Events;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountrySelectFragment extends FragmentPresenter<CountrySelectView> implements View.OnClickListener {

    private String countryName;
    /**
     * The default lets the user continue without ever opening the picker and still send a code to
     * step one.
     */
    private String countryCode = "CN";

    @Override
    protected void bindEvents() {
        super.bindEvents();
        presenter.setClickListeners(this, R.id.title_back, R.id.regiser_button, R.id.country_button_layout);
    }

    @Override
    protected Class<? extends CountrySelectView> getViewClass() {
        return CountrySelectView.class;
    }

    /**
     * Copies the verification type (0 if absent) and the current country code into new arguments.
     * getArguments() must not be null here. Hiding this fragment and adding step one with a
     * back-stack entry lets Back return to this screen.
     */
    public void showUserVerificationStep1(){
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        int mStyle = getArguments().getInt("USER_VERIFICATION_TYPE",0);
        Bundle mBundle=new Bundle();
        mBundle.putInt("USER_VERIFICATION_TYPE",mStyle);
        mBundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS",countryCode);
        fragment.setArguments(mBundle);
        getFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out).
                hide(this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.regiser_button){
            showUserVerificationStep1();
        }else if (id == R.id.country_button_layout){
            ProviderFactory.getAppProvider().selectCountry(getActivity(), 1,true);
        }else if (id == R.id.title_back){
            getActivity().finish();
        }
    }

    /**
     * Runs on the main thread because it updates the country label through the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.CountrySelected event){
        this.countryName = event.countryName;
        this.countryCode = event.countryCode;
        this.presenter.setCountryName(this.countryName);
    }

}
