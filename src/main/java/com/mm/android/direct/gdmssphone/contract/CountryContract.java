package com.mm.android.direct.gdmssphone.contract;

import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.List;
import java.util.Map;

/**
 * Country selection contract
 */
public interface CountryContract {
    /**
     * View side of the country picker. Each map is one row; CountryListAdapter reads its "name"
     * and "value" keys.
     */
    interface View2 extends MvpView {
        /**
         * Shows the country list
         *
         * @param countryList
         */
        void showCountries(List<Map<String, String>> countryList);
    }

    /**
     * Presenter side. CountryPresenter reads the "type" extra in onIntent and passes lookups and
     * selection to its model.
     */
    interface Presenter extends LifecycleListener {
        /**
         * Loads country data
         */
        void loadCountries();

        /**
         * Looks up the entry matching the given value
         *
         * @param code
         */
        String getCountryCode(String code);

        /**
         * Processing selected item
         *
         * @param value
         */
        void selectCountry(String value);
    }
}
