/*
 * Shows the signed-in account's avatar header, country, formatted account and a numbered list of
 * cached devices, with a button that starts UserChangeActivity. onCreate calls initViews, which
 * sets up the title, attaches the header view, fills the header from the account provider and then
 * calls loadDevices to build the list adapter. Country is filled in only when the app provider
 * reports a non-empty login account; otherwise it shows "--". A main-thread StringEvent whose
 * message is "accountInfoExport" closes the screen.
 */
package com.mm.android.usermodule.account;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.adapter.ViewHolderAdapter;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.utils.LocaleUtils;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.viewholder.ViewHolder;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.util.StatusCodes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter so other modules can open this screen by path instead of by class.
 */
@Route(path = "/UserModule/activity/AccountInfoExportActivity")
public class AccountInfoExportActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CircleImageView headImage;
    private Button applyExportButton;
    private TextView countryText;
    private TextView accountText;
    private ListView deviceListView;

    private DeviceDetail userInfo;
    /**
     * Display strings handed to the adapter, one per cached device, or a single placeholder when
     * there are none.
     */
    private List<String> deviceNames;
    private List<DeviceInfo> devices;
    private ViewHolderAdapter<String> adapter;

    /**
     * Title id 0 is handled as the back action and closes the screen; other title ids are ignored.
     */
    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.user_account_apply_export) {
            // Passes the value StatusCodes.addCodes builds from these two constants to
            // UserChangeActivity as its launch code.
            UserChangeActivity.launch(this, StatusCodes.addCodes(1073741824, 7));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_module_account_info_export);
        initViews();
    }

    private void initViews() {
        initTitle();
        deviceListView = (ListView) this.findViewById(R.id.account_info_device_list_lv);
        View headView = LayoutInflater.from(this).inflate(R.layout.user_module_account_info_export_header, null);
        // The header is added as non-selectable, so it takes list position 0 but does not react to
        // taps; it must be added before setAdapter is called.
        deviceListView.addHeaderView(headView, null, false);

        headImage = (CircleImageView) headView.findViewById(R.id.account_info_head_img);
        countryText = (TextView) headView.findViewById(R.id.account_info_country_tv);
        accountText = (TextView) headView.findViewById(R.id.account_info_account_tv);
        // The apply button is found on the activity layout, not the header, so it stays outside
        // the scrolling list.
        applyExportButton = (Button) this.findViewById(R.id.user_account_apply_export);

        applyExportButton.setOnClickListener(this);

        // userInfo is used below without a null check, so the account provider must already hold
        // user info when this screen opens.
        userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        initSettings();
        String country = "--";
        if (!TextUtils.isEmpty(ProviderFactory.getAppProvider().getLoginAccount(this))) {
            // initLocale runs first so that getLocaleName resolves against initialized locale
            // data; the model value is read from a fresh getUserInfo call.
            LocaleUtils.initLocale(this);
            country = LocaleUtils.getLocaleName(ProviderFactory.getAccountProvider().getUserInfo().getModel());
        }
        countryText.setText(country);
        accountText.setText(PasswordUtils.formatAccount(userInfo.getSerialNumber()));

        loadDevices();
    }

    private void initTitle() {
        CommonTitle mTitle = (CommonTitle) findViewById(R.id.title);
        mTitle.setupTitle(R.drawable.user_module_title_back, 0, R.string.user_account_info_export);
        mTitle.setOnTitleClickListener(this);
    }

    private void initSettings() {

    }

    /**
     * Builds the names from the device cache and binds them. For example, devices "A" and "B"
     * appear as "1. A" and "2. B"; an empty cache gives the single unnumbered "none" row.
     */
    private void loadDevices() {
        deviceNames = new ArrayList<>();

        devices = ProviderFactory.getDeviceCacheProvider().getAllDevices(false, false);
        for(DeviceInfo deviceInfo : devices) {
            deviceNames.add(deviceInfo.getDeviceName());
        }

        if(deviceNames.size() == 0){
            deviceNames.add(getString(R.string.user_account_common_none));
        }

        adapter = new ViewHolderAdapter<String>(R.layout.user_module_common_list_item, deviceNames, this) {
            @Override
            public void convert(ViewHolder viewHolder, String deviceName, int position, ViewGroup viewGroup) {
                TextView textView = (TextView) viewHolder.findView(R.id.list_item);
                // The placeholder is recognized by comparing text, so any entry equal to the
                // "none" string is shown without a number; the position is the adapter position,
                // starting at 0, hence the + 1.
                if(getString(R.string.user_account_common_none).equals(deviceName)){
                    textView.setText(getString(R.string.user_account_common_none));
                }
                else
                    textView.setText(String.valueOf(position + 1) + ". " + deviceName);
            }
        };
        deviceListView.setAdapter(adapter);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent stringEvent) {
        super.onMessageEvent(stringEvent);
        if(stringEvent == null || stringEvent.getMessage() == null){
            return;
        }

        if("accountInfoExport".equalsIgnoreCase(stringEvent.getMessage())){
            finish();
        }
    }
}
