package com.mm.android.direct.door;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.door.devicemanager.DoorDeviceManagerFragment;
import com.mm.android.direct.door.eventmassage.DoorMessageFragment;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * 门口机首页: the door station section on its own, with a tab bar: 0 preview of a door station,
 * 1 door messages, 2 door devices, 3 settings. Pages are shown in R.id.content; a page slid in
 * over a tab (cloud records) goes back to the tab below. Push and logout start it with their
 * extras, which the preview page receives.
 */
public class DoorActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    public static final int TAB_PREVIEW = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_DEVICE = 2;
    public static final int TAB_SETTING = 3;

    /** The running door section, for pages that switch tabs from outside it. */
    public static DoorActivity instance;

    /** Switches the tabs of the running door section (no-op while none runs). */
    public static final MenuSwitcher menuSwitcher = new MenuSwitcher();

    public static class MenuSwitcher {
        public void switchTo(int tab, int subIndex) {
            if (instance != null) {
                instance.selectTab(tab, subIndex);
            }
        }
    }

    private RadioGroup tabs;
    private int currentTab = -1;
    /** The page in R.id.content was put there by a caller (replaceFragment), not by a tab. */
    private boolean externalPage;
    /** While a tab is being checked by code, the page is already in place. */
    private boolean silentCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.door_activity);
        tabs = (RadioGroup) findViewById(R.id.door_tabs);
        tabs.setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            showTab(TAB_PREVIEW, getIntent().getExtras());
            checkSilently(TAB_PREVIEW);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(TAB_PREVIEW, intent.getExtras());
        checkSilently(TAB_PREVIEW);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private static int tabId(int tab) {
        switch (tab) {
            case TAB_MESSAGE:
                return R.id.door_tab_message;
            case TAB_DEVICE:
                return R.id.door_tab_device;
            case TAB_SETTING:
                return R.id.door_tab_setting;
            default:
                return R.id.door_tab_preview;
        }
    }

    private void checkSilently(int tab) {
        silentCheck = true;
        tabs.check(tabId(tab));
        silentCheck = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (silentCheck) {
            return;
        }
        if (checkedId == R.id.door_tab_message) {
            showTab(TAB_MESSAGE, null);
        } else if (checkedId == R.id.door_tab_device) {
            showTab(TAB_DEVICE, null);
        } else if (checkedId == R.id.door_tab_setting) {
            showTab(TAB_SETTING, null);
        } else if (checkedId == R.id.door_tab_preview) {
            showTab(TAB_PREVIEW, null);
        }
    }

    private void showTab(int tab, Bundle args) {
        Fragment fragment;
        switch (tab) {
            case TAB_MESSAGE:
                fragment = new DoorMessageFragment();
                break;
            case TAB_DEVICE:
                fragment = new DoorDeviceManagerFragment();
                break;
            case TAB_SETTING:
                fragment = ProviderFactory.getDMSSCompatibleProvider().getSettingsFragment();
                break;
            default:
                fragment = ProviderFactory.getDMSSCompatibleProvider().getDoorFragment(args == null ? new Bundle() : args);
                break;
        }
        currentTab = tab;
        resetTitle(tab);
        place(fragment, R.id.content);
        externalPage = false;
    }

    /** The shared title bar (pages like the message list add their own button to it). */
    private void resetTitle(int tab) {
        View title = findViewById(R.id.title);
        View right = title.findViewById(R.id.title_right_image);
        right.setVisibility(View.GONE);
        right.setOnClickListener(null);
        title.findViewById(R.id.door_tag).setVisibility(tab == TAB_PREVIEW ? View.VISIBLE : View.GONE);
        TextView center = (TextView) title.findViewById(R.id.title_center);
        center.setVisibility(tab == TAB_PREVIEW ? View.GONE : View.VISIBLE);
        switch (tab) {
            case TAB_MESSAGE:
                center.setText(R.string.fun_event_list);
                break;
            case TAB_DEVICE:
                center.setText(R.string.door_tab_device);
                break;
            case TAB_SETTING:
                center.setText(R.string.door_tab_setting);
                break;
            default:
                center.setText(R.string.door_tab_preview);
                break;
        }
    }

    /**
     * Selects a tab; subIndex picks a page inside it (0 is the tab's own page). A page a caller
     * has just put in (replaceFragment, e.g. the preview of a new door station) becomes that
     * tab's page; otherwise the tab's own page is shown unless it already is.
     */
    public void selectTab(int tab, int subIndex) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        checkSilently(tab);
        if (externalPage) {
            currentTab = tab;
            resetTitle(tab);
            externalPage = false;
        } else if (tab != currentTab) {
            showTab(tab, null);
        }
    }

    /** Puts fragment in the container for the caller; selectTab then tells which tab it is. */
    public void replaceFragment(Fragment fragment, int containerId) {
        if (fragment == null || isFinishing()) {
            return;
        }
        place(fragment, containerId);
        externalPage = true;
    }

    /** Puts fragment in the container, dropping pages slid in over the current tab. */
    private void place(Fragment fragment, int containerId) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** Slides a page in over the current tab; back returns to the tab. */
    private void pushFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /** Cloud records of one door station channel, over the current page. */
    public void showCloudRecordQuery(String sn, String channelIndex, int parentIndex) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("DEVICE_SNCODE", sn);
        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", parentIndex);
        fragment.setArguments(bundle);
        pushFragment(fragment);
    }

    /** The account's entries live in the settings tab. */
    public void showAccountFragment() {
        selectTab(TAB_SETTING, 0);
    }

    /** Back from cloud records opened from the preview returns to the preview. */
    public void openPlayParentFragment() {
        selectTab(TAB_PREVIEW, 0);
    }

    /** A cloud page without a signed-in account asks for the login; "from" 4 comes back here. */
    public void showFragmentWithFrom(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        ProviderFactory.getAppProvider().startLoginActivity(this, bundle);
    }

    /** Back out of a slid-in page, or out of the section from a tab. */
    public void goBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
