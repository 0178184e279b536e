/*
 * Presents a country list by pulling it from a CountrySelectModel and handing it to the view in
 * one synchronous call. Lookups and selections are forwarded to the model.
 */
package com.mm.android.direct.gdmssphone.presenter;

import android.content.Intent;

import com.mm.android.direct.gdmssphone.contract.CountryContract;
import com.mm.android.direct.gdmssphone.model.CountrySelectModel;
import com.mm.android.direct.gdmssphone.model.CountrySelectRepository;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CountryPresenter<T extends CountryContract.View2, F extends CountrySelectRepository> extends BasePresenter<T> implements CountryContract.Presenter {
    protected F model;
    private String type;

    public CountryPresenter(T view) {
        super(view);
        // Runs after super(view) because initModel builds the model from the view's context, read
        // through viewRef.
        initModel();
    }

    @Override
    public String getCountryCode(String code) {
        return this.model.findNameByValue(code);
    }

    @Override
    public void loadCountries() {
        this.viewRef.get().showCountries(this.model.getCountryList());
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        // Stores the intent's "type" extra. A missing extra leaves null.
        this.type = intent.getStringExtra("type");
    }

    protected void initModel() {
        this.model = (F) new CountrySelectModel(this.viewRef.get().getContext2());
    }

    @Override
    public void selectCountry(String value) {
        this.model.handleLogout(value);
    }
}
