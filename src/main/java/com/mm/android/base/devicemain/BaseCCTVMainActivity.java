/*
 * Hosts the main screen as an activity that swaps fragments in one content area, while subclasses
 * supply the actual switching and the home menu. Page requests arrive through openPage or through
 * ActionEvent messages on the event bus. Each request gets its fragment from the compatible
 * provider and then marks the matching menu row, using the presenter's position lookup. The
 * visible fragment is kept in currentFragment so that activity results and the back key can be
 * forwarded to it. A country change reloads the menu, and a login-by-other event sends the user
 * back to the home menu.
 */
package com.mm.android.base.devicemain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.base.devicemain.contract.DeviceMainContract;
import com.mm.android.base.devicemain.presenter.MainPresenter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.session.LoginStateHelper;
import com.mm.android.direct.commonmodule.event.IntentEvent;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.d.event.ActionEvent;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.eventbus.event.account.SourceEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.app.ProviderFactory;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the presenter type; the inherited presenter field supplies menu positions, menu reloads and
 * handling of new intents.
 */
public abstract class BaseCCTVMainActivity<T extends MainPresenter> extends BaseMvpFragmentActivity<T> implements DeviceMainContract.MainView {

    /**
     * Subclasses must assign this before any page opens, because setMenuSelection uses it without
     * a null check.
     */
    protected MenuListSwipeRecyclerAdapter menuAdapter;

    /**
     * Read by onActivityResult and onKeyDown to forward results and the back key to the visible
     * page.
     */
    protected Fragment currentFragment;

    protected abstract void showHomeMenu();

    /**
     * Marks one row as selected and redraws the whole list, so the previous highlight is cleared
     * as well.
     */
    public void setMenuSelection(int position) {
        menuAdapter.setSelectedPosition(position);
        menuAdapter.notifyDataSetChanged();
    }

    protected void openCloudPlaybackPage(Bundle param) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getCloudPlaybackFragment(param);
        switchFragment(fragment);
    }

    /**
     * A null param becomes an empty bundle. When no cloud account is needed, the flag usca is set
     * first. The fragment gets a copy, and then param is emptied, so a caller that reuses its
     * bundle does not carry these extras into a later page.
     */
    protected void openMessage(Bundle param, int... tab) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getMessageFragment();
        if (null == param) {
            param = new Bundle();
        }
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            param.putBoolean("usca", true);
        }
        fragment.setArguments((Bundle) param.clone());
        param.clear();
        switchFragment(fragment);
    }

    /**
     * Every opener here ends by handing its fragment to this subclass method.
     */
    protected abstract void switchFragment(Fragment fragment);

    /**
     * The preview case skips the menu update only when isPushAlarmBox is set. The door case skips
     * it when either isPushAlarmBox or isAlarmBoxPushEvent is set, and a null bundle there still
     * selects the menu. Types not listed open nothing but still move the selection to
     * presenter.positionOf(type).
     */
    @Override
    public void openPage(DeviceMainEvents.PageType type, Bundle param) {
        // pages opened from an alarm box push keep the current menu selection
        boolean selectMenu = true;
        switch (type) {
            case preivew:
                openPreview(param);
                boolean isPushAlarmBox = param != null && param.getBoolean("isPushAlarmBox", false);
                selectMenu = isPushAlarmBox ? false : true;
                break;
            case playback:
                openPlayback();
                break;
            case cloud:
                openCloud();
                break;
            case devicemanager:
                openDeviceManager();
                break;
            case message:
                openMessage(param);
                break;
            case door:
                openDoor(param);
                if (param != null) {
                    boolean isPushAlarmBox2 = param.getBoolean("isPushAlarmBox", false);
                    boolean isAlarmBoxPushEvent = param.getBoolean("isAlarmBoxPushEvent", false);
                    if (isPushAlarmBox2 || isAlarmBoxPushEvent) {
                        selectMenu = false;
                    }
                }
                break;
            case alarmbox:
                openAlarmBox(param);
                break;
            case settings:
                openSettings();
                break;
            case localfile:
                openLocalFile();
                break;
            case favorite:
                openFavorite();
                break;
            case user:
                openUser();
                break;
            default:
                break;
        }
        if (selectMenu) {
            setMenuSelection(presenter.positionOf(type));
        }
    }

    private void openPreview(Bundle param) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPreviewFragment(param);
        switchFragment(fragment);
    }

    private void openPreviewNav(Bundle param) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPreviewNavFragment(param);
        switchFragment(fragment);
    }

    /**
     * Picks the box to show: the device whose id is in box_id, else the first device of type 2,
     * else null. A missing box_id reads as 0. When the id lookup fails, the caller's bundle is
     * replaced, so its other extras do not reach the fragment.
     */
    private void openAlarmBox(Bundle param) {
        DeviceInfo2 box;
        if (param != null) {
            int boxId = param.getInt("box_id");
            box = DeviceDao2.getInstance().getDeviceById(boxId);

            if (box != null) {
                param.putSerializable("alarmBoxInfo", box);
            } else {
                param = new Bundle();
                List<DeviceInfo2> list = DeviceDao2.getInstance().getDevicesByType(2);
                param.putSerializable("alarmBoxInfo", list.size() == 0 ? null : (list.get(0)));
            }
        } else {
            param = new Bundle();
            List<DeviceInfo2> list = DeviceDao2.getInstance().getDevicesByType(2);
            param.putSerializable("alarmBoxInfo", list.size() == 0 ? null : (list.get(0)));
        }
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getAlarmBoxFragment();
        fragment.setArguments(param);
        switchFragment(fragment);
    }

    private void openDoor(Bundle param) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getDoorFragment(param);
        switchFragment(fragment);
    }

    /**
     * Playback opened from the menu always starts with an empty bundle in normal mode.
     */
    private void openPlayback() {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(new Bundle(), PlayParentFragment.MODE_NORMAL);
        switchFragment(fragment);
    }

    private void openCloud() {
        switchFragment(ProviderFactory.getDMSSCompatibleProvider().getCloudFragment());
    }

    private void openDeviceManager() {
        switchFragment(ProviderFactory.getDMSSCompatibleProvider().getDeviceManagerFragment());
    }

    private void openSettings() {
        switchFragment(ProviderFactory.getDMSSCompatibleProvider().getSettingsFragment());
    }

    /**
     * The user page is the settings page.
     */
    private void openUser() {
        openSettings();
    }

    private void openLocalFile() {
        switchFragment(ProviderFactory.getDMSSCompatibleProvider().getLocalFileFragment());
    }

    private void openFavorite() {
        switchFragment(ProviderFactory.getDMSSCompatibleProvider().getFavoriteFragment());
    }

    protected void openFilePlay(String path) {

        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getFilePlayFragment(path);
        switchFragment(fragment);
    }

    /**
     * param must not be null. A push_mode of true opens playback in push mode; false or missing
     * opens it in door mode.
     */
    protected void openMessagePlayback(Bundle param) {
        boolean isPush = param.getBoolean("push_mode");
        Fragment fragment;
        if (isPush) {
            fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(param, PlayParentFragment.MODE_PUSH);
        } else {
            fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(param, PlayParentFragment.MODE_DOOR);
        }
        switchFragment(fragment);
    }

    /**
     * Every result is also passed to the visible fragment, so currentFragment must be set before
     * any result arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the current fragment may consume the back key; otherwise ask before exiting
            if (currentFragment != null
                    && currentFragment instanceof CCTVMainActivity.KeyEventHandler) {
                CCTVMainActivity.KeyEventHandler keyEventHandler = (CCTVMainActivity.KeyEventHandler) currentFragment;
                // A false return from onKeyEvent means the fragment handled the key and the
                // activity stops here. A true return falls through to the exit dialog.
                if (!keyEventHandler.onKeyEvent(keyCode, event)) {
                    return true;
                }
            }
            LogHelper.d("fragement", "外部onKeyDown", null);
            // Confirm exits the whole app, and cancel only closes the dialog. Either way the back
            // key is reported as handled.
            new CommonAlertDialog.Builder(BaseCCTVMainActivity.this)
                    .setMessageRes(R.string.common_msg_exit_app).setCancelable2(false)
                    .setConfirmButtonRes(R.string.common_confirm,new CommonAlertDialog.ClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog alertDialog, int which) {
                            exitApp(true);
                        }
                    }).setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                @Override
                public void onClick(CommonAlertDialog alertDialog, int which) {
                    alertDialog.dismiss();
                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(StringEvent event) {
        String action = event.getMessage();
        if (event instanceof ActionEvent) {
            // The page type travels in seria_param, put there by DeviceMainEvents. Cloud playback,
            // file play and message playback open directly and leave the menu untouched. Playback
            // whose data_form_param equals the preview_nav push type opens the preview navigation
            // page instead. Every other type goes through openPage.
            if (ActionEvent.goMainPageAction.equalsIgnoreCase(action)) {
                DeviceMainEvents.PageType type = (DeviceMainEvents.PageType) ((ActionEvent) event).getExtras().getSerializable("seria_param");
                Bundle param = ((ActionEvent) event).getExtras();
                if (type.equals(DeviceMainEvents.PageType.cloud_playback)) {
                    openCloudPlaybackPage(param);
                } else if (type.equals(DeviceMainEvents.PageType.file_play)) {
                    openFilePlay(param.getString("string_param"));
                } else if (type.equals(DeviceMainEvents.PageType.message_playback)) {
                    openMessagePlayback(param);
                } else if (type.equals(DeviceMainEvents.PageType.playback)) {
                    String dataFrom = param.getString("data_form_param");
                    if (PlayCameraHelper.PushType.preview_nav.name().equalsIgnoreCase(dataFrom)) {
                        openPreviewNav(param);
                    } else {
                        openPage(type, param);
                    }
                } else
                    openPage(type, param);
            }
        } else if (event instanceof IntentEvent) {
            // The country change is applied before the menu items are reloaded, so the reload sees
            // the new country.
            if ("change_country_action".equalsIgnoreCase(action)) {
                AccountUtils.applyCountryChange(this);
                presenter.loadMenuItems();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that
        // started the activity; the presenter then acts on it.
        setIntent(intent);
        presenter.onIntent(intent);
    }

    /**
     * Only true does anything. All device logins are dropped, this activity and the application's
     * current activity are finished, and then the process ends with System.exit(0).
     */
    private void exitApp(boolean isAll) {
        if (isAll) {
            DeviceLoginManager.getInstance().removeAllDevices();
            finish();
            Activity activity = MyApplication.getInstance().getCurrentActivity();
            if (null != activity) {
                activity.finish();
            }
            System.exit(0);
        }
    }

    /**
     * Delivered on the main thread because it shows UI. Only the message "0" triggers the
     * token-invalid handling, after which the home menu is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(SourceEvent event) {
        if (event.getMessage().equals("0")) {
            LoginStateHelper.handleLoginByOther(this, getResources().getString(R.string.user_login_token_invalid), 0);
            showHomeMenu();
        }
    }
}
