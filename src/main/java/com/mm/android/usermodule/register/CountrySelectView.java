/*
 * The view half of CountrySelectFragment: it inflates the country layout, caches the country label
 * in initView, and lets the presenter write the chosen name into it.
 */
package com.mm.android.usermodule.register;

import android.widget.TextView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.fragment.BaseFragment2;

public class CountrySelectView extends BaseFragment2{

    private TextView countryTextView;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_country_fragment;
    }


    /**
     * countryTextView is only set in initView, so calling this earlier throws a
     * NullPointerException.
     */
    public void setCountryName(String countryName) {
        this.countryTextView.setText(countryName);
    }

    @Override
    public void initView() {
        super.initView();
        this.countryTextView = (TextView) findChildView(R.id.country_button);
    }
}
