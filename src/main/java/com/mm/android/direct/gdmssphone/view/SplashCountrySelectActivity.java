package com.mm.android.direct.gdmssphone.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.event.IntentEvent;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.gdmssphone.adapter.CountryListAdapter;
import com.mm.android.direct.gdmssphone.contract.CountryContract;
import com.mm.android.direct.gdmssphone.presenter.CountryPresenter;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;
import java.util.Map;

/**
 * Country selection. Opened by the splash for a result (request 3; no "type" extra) when no
 * country is stored or it has to be changed, and from the settings with type "Change".
 * A tap on a country row marks it; confirm saves it through the presenter (which also drops the
 * device logins and sets the relay for the new country) and leaves: back to the splash, which
 * then enters the app, or back to the settings, with the main screen told of the change.
 */
public class SplashCountrySelectActivity<T extends CountryContract.Presenter> extends BaseMvpActivity<T> implements CountryContract.View2, View.OnClickListener {

    public static final String TYPE_CHANGE = "Change";

    protected CountryContract.Presenter presenter;
    private CountryListAdapter adapter;
    private ListView countryList;
    private TextView confirmText;
    private ImageView backImage;
    private TextView hintText;

    private boolean changeMode;
    /**
     * Value (country code) of the row marked, null while none is.
     */
    private String selectedValue;

    @Override
    protected void initData() {
        setContentView(R.layout.splash_country_select);
        changeMode = TYPE_CHANGE.equals(getIntent().getStringExtra("type"));
    }

    @Override
    protected void initView() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.splash_country_select_title);
        backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setOnClickListener(this);
        confirmText = (TextView) findViewById(R.id.title_right_text);
        confirmText.setText(R.string.country_select_confirm);
        confirmText.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.country_select_hint);
        hintText.setText(changeMode ? R.string.splash_country_select_change_hint : R.string.splash_country_select_hint);

        countryList = (ListView) findViewById(R.id.country_list);
        adapter = new CountryListAdapter(this, R.layout.country_list_item);
        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> country = adapter.getItem(position);
                // Section headers (value "title") are not countries.
                if (country == null || "title".equals(country.get("value"))) {
                    return;
                }
                markCountry(country.get("name"), country.get("value"));
            }
        });
    }

    @Override
    protected void initListener() {
        presenter = new CountryPresenter<>(this);
        presenter.onIntent(getIntent());
    }

    @Override
    protected void initOther() {
        // Back is offered when there is somewhere to go back to: the settings, or a splash that
        // already has a country stored.
        backImage.setVisibility(canGoBack() ? View.VISIBLE : View.INVISIBLE);
        presenter.loadCountries();

        String current = AccountUtils.getCountry(this);
        if (!TextUtils.isEmpty(current)) {
            String name = presenter.getCountryCode(current);
            if (!TextUtils.isEmpty(name)) {
                markCountry(name, current);
                scrollTo(name);
                return;
            }
        }
        updateConfirmState();
    }

    @Override
    public void showCountries(List<Map<String, String>> countries) {
        adapter.setItems(countries);
    }

    private void markCountry(String name, String value) {
        selectedValue = value;
        adapter.setSelectedValue(name == null ? "" : name);
        adapter.notifyDataSetChanged();
        updateConfirmState();
    }

    private void scrollTo(String name) {
        List<Map<String, String>> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).get("name"))) {
                countryList.setSelection(i);
                return;
            }
        }
    }

    private void updateConfirmState() {
        boolean enabled = !TextUtils.isEmpty(selectedValue);
        confirmText.setEnabled(enabled);
        confirmText.setAlpha(enabled ? 1.0f : 0.5f);
    }

    private boolean canGoBack() {
        return changeMode || !TextUtils.isEmpty(AccountUtils.getCountry(this));
    }

    /**
     * Saves the marked country and leaves with RESULT_OK.
     */
    private void confirmCountry() {
        if (TextUtils.isEmpty(selectedValue)) {
            showErrorToast(R.string.splash_country_select_hint, 0);
            return;
        }
        presenter.selectCountry(selectedValue);
        AccountUtils.setCountryChecked(this, true);
        if (changeMode) {
            // The main screen applies the new country and reloads its menu.
            new IntentEvent("change_country_action").post();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void goBack() {
        if (!canGoBack()) {
            // The splash waits for a country; without one there is nowhere to go back to.
            showErrorToast(R.string.splash_country_select_hint, 0);
            return;
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            goBack();
        } else if (id == R.id.title_right_text) {
            confirmCountry();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
