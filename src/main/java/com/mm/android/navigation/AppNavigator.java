package com.mm.android.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.provider.main.DMSSCompatibleProvider;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.cctv.devicemanager.DeviceManagerFragment;
import com.mm.android.direct.cctv.favorite.view.FavoriteListFragment;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.cctv.push.PushCenterFragment;
import com.mm.android.direct.cloud.cloudpwd.EncryptionForgetPwdActivity;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageCreateListFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageLoginFragment;
import com.mm.android.direct.door.DoorDeviceListActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

/**
 * Holds no state. Every method builds a new fragment, intent or class on each call, and init needs
 * no setup.
 */
public class AppNavigator implements DMSSCompatibleProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment getHomeFragment(Bundle args) {
        return PreviewFragment.newInstance(args);
    }

    @Override
    public Fragment getFragmentByName(String fragmentName) {
        return null;
    }

    @Override
    public Fragment getFragmentByType(Bundle args, int type) {
        return PlayParentFragment.newInstance(args, type);
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }


    @Override
    public Class getActivityClass(boolean bHasUpdate) {

        // bHasUpdate selects the playback device list instead of the plain one.
        if (bHasUpdate) {
            return DeviceListPlaybackActivity.class;

        } else {
            return DeviceListActivity.class;
        }
    }

    @Override
    public void openMainActivity(Activity activity) {
        // Only a CCTVMainActivity is handled. A null or any other activity makes this a no-op.
        if (activity != null && activity instanceof CCTVMainActivity) {
            Fragment fragment = new UniSettingFragment();

            // Arguments are attached before the fragment is handed over, since
            // Fragment.setArguments fails once the fragment is active.
            Bundle bundle = new Bundle();
            bundle.putInt("general_goto", 1);
            fragment.setArguments(bundle);
            ((CCTVMainActivity) activity).switchFragment(fragment);

            ((CCTVMainActivity) activity).selectSettingTab();
        }
    }

    @Override
    public void openMainActivityWithBundle(Activity activity, Bundle bundle) {
        // Unlike openMainActivity, activity must be non-null here.
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        intent.putExtra("Position", -1);
        activity.startActivity(intent);
        // Must follow startActivity so the animation applies to that transition.
        activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    public void openMainActivityForResult(Activity activity, boolean iSsnapshot) {
        if (iSsnapshot) {
            Intent intent = new Intent(activity, CCTVMainActivity.class);
            intent.putExtra("snapshot_goto_local_file", false);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, CCTVMainActivity.class);
            intent.putExtra("snapshot_goto_local_file", true);
            activity.startActivity(intent);
        }
    }

    @Override
    public void startMainActivity(Context context, Bundle bundle) {
        Intent i = new Intent();
        // The bundle's extras go in first, so a "source" key in the bundle is overwritten with 9.
        i.putExtras(bundle);
        i.putExtra("source", 9);
        // NEW_TASK allows starting from a non-Activity context such as the application context.
        // CLEAR_TOP reuses a running CCTVMainActivity and finishes the activities above it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(context, CCTVMainActivity.class);
        context.startActivity(i);
    }

    @Override
    public Fragment getLoginFragment() {
        return new DeviceManagerFragment();
    }

    @Override
    public Fragment getDeviceFragment(Bundle args) {
        return PlaybackFragment.newInstance(args);
    }

    @Override
    public Fragment getMineFragment() {
        return new FavoriteListFragment();
    }

    @Override
    public Fragment getSettingsFragment(Bundle args) {
        return null;
    }

    @Override
    public Fragment getMessageFragment() {
        return new UniSettingFragment();
    }

    @Override
    public Fragment getPlayFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getHomeTabFragment() {
        return new CloudStorageLoginFragment();
    }

    @Override
    public Fragment getAlarmFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Fragment getCloudFragment() {
        return new CloudStorageCreateListFragment();
    }

    @Override
    public Fragment getLiveFragment() {
        return new CloudStorageFragment();
    }

    @Override
    public Fragment getRecordFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override
    public Fragment getSearchFragment() {
        return new AlarmBoxFragment();
    }

    @Override
    public Fragment getDeviceListFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Fragment getAboutFragment() {
        return new PushCenterFragment();
    }

    @Override
    public int getTabCount() {
        return R.raw.menu_listitems;
    }

    @Override
    public Class getHomeActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public Class getLoginActivityClass() {
        return DoorDeviceListActivity.class;
    }

    @Override
    public Class getSplashActivityClass() {
        return DialogActivity.class;
    }

    @Override
    public boolean isGuestMode() {
        return false;
    }

    @Override
    public Class getGuideActivityClass() {
        return EncryptionForgetPwdActivity.class;
    }

    @Override
    public Fragment getWelcomeFragment() {
        return new CloudPlaybackFragment();
    }

}
