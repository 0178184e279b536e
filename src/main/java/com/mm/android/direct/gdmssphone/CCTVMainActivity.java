package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.direct.cloud.services.MultiLoginListenerService;
import com.mm.android.app.ProviderFactory;
import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.base.devicemain.presenter.MainPresenter;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.data.prefs.ConfigAccessor;
import com.mm.android.direct.gdmssphone.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.direct.gdmssphone.adapter.OnRecyclerItemClickListener;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after the splash: a side menu whose rows open the main pages (preview,
 * playback, cloud, devices, messages, door stations, alarm boxes, local files, favourites,
 * settings) as fragments in one content area. Pages come from the DMSS compatible provider; the
 * launching intent (a remembered page, a push, a door call) is routed by MainPresenter; back asks
 * before leaving the app.
 */
public class CCTVMainActivity extends BaseCCTVMainActivity<MainPresenter> {

    /** The running main screen, for pages that switch the page or the menu row from outside. */
    public static CCTVMainActivity instance;

    /** Preferences and key where the last page opened from the menu is kept for the next start. */
    public static final String MEMORY_POSITION_PREFS = "in_memory_position";
    public static final String MEMORY_POSITION_KEY = "Position";

    private static final String TAG_CONTENT = "main_content_fragment";

    /**
     * A page that wants the back key first. onKeyEvent returns false when it handled the key,
     * true to let the main screen ask about leaving the app.
     */
    public interface KeyEventHandler {
        boolean onKeyEvent(int keyCode, KeyEvent event);
    }

    /** The pages' name for a back-key handler (cloud pages); the same contract. */
    public interface OnBackKeyListener extends KeyEventHandler {
    }

    private DrawerLayout drawerLayout;
    private View menuPanel;
    private RecyclerView menuList;
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_cctv_main);
    }

    @Override
    protected void initView() {
        instance = this;
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
        menuPanel = findViewById(R.id.main_menu);
        menuList = (RecyclerView) findViewById(R.id.main_menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new MenuListSwipeRecyclerAdapter(menuItems, this);
        menuList.setAdapter(menuAdapter);
    }

    @Override
    protected void initListener() {
        menuList.addOnItemTouchListener(new OnRecyclerItemClickListener(menuList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                onMenuItemClick(viewHolder.getAdapterPosition());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
            }
        });
    }

    @Override
    protected void initOther() {
        presenter = new MainPresenter<CCTVMainActivity>(this);
        // Each start with memory playback on lets the preview offer the last channels once.
        ConfigAccessor config = ConfigAccessor.getInstance(this);
        config.setPendingPreview(config.isMemoryPlayback());
        // The menu must be loaded before any page is opened: page positions are looked up in it.
        presenter.loadMenuItems();
        // Listens for the account being signed in elsewhere while the app runs.
        startService(new Intent(this, MultiLoginListenerService.class));
        routeIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null && (intent.hasExtra("snapshot_goto_local_file")
                || intent.getBooleanExtra("sys_push", false))) {
            setIntent(intent);
            routeIntent(intent);
            return;
        }
        super.onNewIntent(intent);
    }

    /**
     * Local files asked for by a snapshot or record open that page, a system push the settings
     * page; anything else goes to the presenter.
     */
    private void routeIntent(Intent intent) {
        if (intent != null && intent.hasExtra("snapshot_goto_local_file")) {
            openPage(DeviceMainEvents.PageType.localfile, null);
            setMenuSelection(findChannelIndex(AppUtils.MENU_LOCAL_FILE));
            intent.removeExtra("snapshot_goto_local_file");
        } else if (intent != null && intent.getBooleanExtra("sys_push", false)) {
            // A system push opens the system messages through the settings page, which reads the flag.
            Fragment settings = ProviderFactory.getDMSSCompatibleProvider().getSettingsFragment();
            settings.setArguments(intent.getExtras());
            switchFragment(settings);
            selectSettingTab();
        } else {
            presenter.onIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    // ---- side menu ---------------------------------------------------------------------------

    @Override
    public void showMenuItems(List<MenuItem> list) {
        menuItems = list == null ? new ArrayList<MenuItem>() : list;
        menuAdapter.setItems(menuItems);
    }

    /** Opens the side menu (the pages' title-bar menu button). */
    @Override
    public void showHomeMenu() {
        if (drawerLayout != null && menuPanel != null) {
            drawerLayout.openDrawer(menuPanel);
        }
    }

    public boolean isHomeMenuShown() {
        return drawerLayout != null && menuPanel != null && drawerLayout.isDrawerOpen(menuPanel);
    }

    private void closeHomeMenu() {
        if (drawerLayout != null && menuPanel != null) {
            drawerLayout.closeDrawer(menuPanel, false);
        }
    }

    private void onMenuItemClick(int position) {
        if (position < 0 || position >= menuItems.size()) {
            return;
        }
        DeviceMainEvents.PageType type = pageTypeOf(menuItems.get(position).getId());
        if (type == null) {
            return;
        }
        openPage(type, null);
        // Pages without their own menu code (local files, favourites, settings) are highlighted
        // here from the row that was tapped.
        setMenuSelection(position);
        rememberPosition(type);
        closeHomeMenu();
    }

    /** The page of a menu row id (AppUtils.MENU_*), or null for an unknown id. */
    public static DeviceMainEvents.PageType pageTypeOf(int menuId) {
        switch (menuId) {
            case AppUtils.MENU_PREVIEW:
                return DeviceMainEvents.PageType.preivew;
            case AppUtils.MENU_PLAYBACK:
                return DeviceMainEvents.PageType.playback;
            case AppUtils.MENU_DEVICE_MANAGER:
                return DeviceMainEvents.PageType.devicemanager;
            case AppUtils.MENU_LOCAL_FILE:
                return DeviceMainEvents.PageType.localfile;
            case AppUtils.MENU_FAVORITE:
                return DeviceMainEvents.PageType.favorite;
            case AppUtils.MENU_SETTINGS:
                return DeviceMainEvents.PageType.settings;
            case AppUtils.MENU_MESSAGE:
                return DeviceMainEvents.PageType.message;
            case AppUtils.MENU_USER:
                return DeviceMainEvents.PageType.user;
            case AppUtils.MENU_CLOUD:
                return DeviceMainEvents.PageType.cloud;
            case AppUtils.MENU_DOOR:
                return DeviceMainEvents.PageType.door;
            case AppUtils.MENU_ALARM_BOX:
                return DeviceMainEvents.PageType.alarmbox;
            default:
                return null;
        }
    }

    /** The splash opens this page (its ordinal) on the next start. */
    private void rememberPosition(DeviceMainEvents.PageType type) {
        SharedPreferences sp = getSharedPreferences(MEMORY_POSITION_PREFS, Context.MODE_PRIVATE);
        sp.edit().putString(MEMORY_POSITION_KEY, String.valueOf(type.ordinal())).commit();
    }

    /** The row of the menu item with this id (AppUtils.MENU_*), or -1 when the menu lacks it. */
    public int findChannelIndex(int menuId) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getId() == menuId) {
                return i;
            }
        }
        return -1;
    }

    /** Highlights a menu row; -1 (or a row the menu lacks) clears the highlight. */
    public void selectMenuIndex(int index) {
        setMenuSelection(index >= 0 && index < menuItems.size() ? index : -1);
    }

    public void selectSettingTab() {
        selectMenuIndex(findChannelIndex(AppUtils.MENU_SETTINGS));
    }

    // ---- pages -------------------------------------------------------------------------------

    /** Replaces the page shown in the content area; pages stacked on it are dropped. */
    @Override
    public void switchFragment(Fragment fragment) {
        if (fragment == null || isActivityDestroyed()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.main_content, fragment, TAG_CONTENT);
        // At once: a result that opened the page is handed to it next, and needs its view.
        transaction.commitNowAllowingStateLoss();
        currentFragment = fragment;
        closeHomeMenu();
    }

    /** Shows a page that belongs to the current menu row (e.g. a sub-page of the alarm box). */
    public void showFragment(Fragment fragment) {
        switchFragment(fragment);
    }

    /**
     * Slides a page in over the current one; back (the fragment manager's back stack) returns to
     * the page below.
     */
    public void addFragmentAnimated(Fragment fragment) {
        if (fragment == null || isActivityDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.activity_right, R.anim.activity_left,
                R.anim.activity_right_back, R.anim.activity_left_back);
        if (currentFragment != null && currentFragment.isAdded()) {
            transaction.hide(currentFragment);
        }
        transaction.add(R.id.main_content, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /** The cloud records of one channel of a device, opened from a page of this screen. */
    public void showCloudRecordQuery(String sn, String channelIndex, int parentIndex) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("DEVICE_SNCODE", sn);
        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", parentIndex);
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    /** The account page; in this build the user's entries live in the settings page. */
    public void showAccountFragment() {
        openPage(DeviceMainEvents.PageType.user, null);
        selectSettingTab();
    }

    /** Back from cloud records opened from playback returns to the playback page. */
    public void openPlayParentFragment() {
        openPage(DeviceMainEvents.PageType.playback, null);
    }

    /**
     * A cloud page without a signed-in account asks for the login; "from" tells the login which
     * screen to return to (0, 3 and 5 come back here).
     */
    public void showFragmentWithFrom(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        ProviderFactory.getAppProvider().startLoginActivity(this, bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open menu closes first; a slid-in page goes back to the page below.
            if (isHomeMenuShown()) {
                closeHomeMenu();
                return true;
            }
            FragmentManager manager = getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0
                    && !(currentFragment instanceof KeyEventHandler)) {
                // Popping undoes the slide-in, which also shows the page below again.
                manager.popBackStackImmediate();
                currentFragment = manager.findFragmentByTag(TAG_CONTENT);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
