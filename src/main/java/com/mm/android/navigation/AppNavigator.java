/*
 * Supplies the app's screens to other modules through the DMSSCompatibleProvider interface. It
 * builds fragments for the preview, playback, cloud, device, alarm, message and file pages,
 * returns activity classes, and starts CCTVMainActivity with extras that tell it which page or
 * call flow to show. ARouter finds this class by the path in @Route. init stores a Context that
 * isPad, isLandscapeMode and isLiteMode read, and before init those three return false. Call
 * handling goes through startMainActivity, which uses the application object when no activity is
 * given.
 */
package com.mm.android.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.provider.main.DMSSCompatibleProvider;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.cctv.devicemanager.DeviceManagerFragment;
import com.mm.android.direct.cctv.favorite.view.FavoriteListFragment;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.cctv.push.PushCenterFragment;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageCreateListFragment;
import com.mm.android.direct.door.DoorDeviceListActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.pfile.FilePlayFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

@Route(path = "/MainModule/provider/DMSSCompatibleProvider")
public class AppNavigator implements DMSSCompatibleProvider {

    /**
     * Set only by init, and may be an application or an activity context; while it is null the
     * three screen and build checks return false instead of failing.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Fragment getPreviewFragment(Bundle args) {
        return PreviewFragment.newInstance(args);
    }

    @Override
    public Fragment getFilePlayFragment(String fragmentName) {
        return FilePlayFragment.newInstance(fragmentName);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle args, int type) {
        // Builds the playback parent fragment from the bundle and a type; the no-argument
        // getPlaybackFragment further down returns a different, cloud playback page.
        return PlayParentFragment.newInstance(args, type);
    }

    @Override
    public boolean isCompatible() {
        // The side-menu phone app, not the compatible (icon bar) one.
        return false;
    }

    @Override
    public boolean isPad() {
        // A tablet is a screen at least 600dp wide on its short side.
        return context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public boolean isLandscapeMode() {
        // Whether the screen is turned sideways now.
        return context != null && context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isLiteMode() {
        // The build's product type ("plus" or "lite", string product_type).
        return context != null && "lite".equalsIgnoreCase(AppUtils.getProductType(context));
    }

    @Override
    public boolean needsMigration() {
        // A fresh Lite install carries no data of an older app to take over.
        return false;
    }


    @Override
    public Class getDeviceSelectActivityClass(boolean bHasUpdate) {

        // bHasUpdate true selects the playback device list, false the plain device list.
        if (bHasUpdate) {
            return DeviceListPlaybackActivity.class;

        } else {
            return DeviceListActivity.class;
        }
    }

    @Override
    public void openMemoryPlaybackSetting(Activity activity) {
        // Does nothing unless the activity is the main screen, because switchFragment and
        // selectSettingTab are called on CCTVMainActivity; a null activity is rejected before the
        // cast.
        if (activity != null && activity instanceof CCTVMainActivity) {
            Fragment fragment = new UniSettingFragment();

            Bundle bundle = new Bundle();
            // The value reaches the settings fragment as its arguments, and setArguments has to
            // run before the fragment is attached, so before switchFragment.
            bundle.putInt("general_goto", 1);
            fragment.setArguments(bundle);
            ((CCTVMainActivity) activity).switchFragment(fragment);

            ((CCTVMainActivity) activity).selectSettingTab();
        }
    }

    @Override
    public void openPosition(Activity activity, Bundle bundle) {
        // activity must be non-null, since it is the Intent's context and also starts and animates
        // the transition.
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        intent.putExtra("Position", -1);
        // The main screen opens the page named by the bundle's "Position".
        intent.putExtra("mainPageData", bundle);
        activity.startActivity(intent);
        // overridePendingTransition applies to the startActivity just made, so it has to follow
        // that call directly.
        activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    public void goHome(Activity activity, Bundle bundle) {
        // A null bundle becomes an empty one, so the main screen always receives a mainPageData
        // extra.
        openPosition(activity, bundle == null ? new Bundle() : bundle);
    }

    @Override
    public void openLocalFiles(Activity activity, boolean iSsnapshot) {
        goToLocalFiles(activity, iSsnapshot);
    }

    @Override
    public void goToLocalFiles(Activity activity, boolean iSsnapshot) {
        // Both branches start the main screen and differ only in the boolean put under
        // snapshot_goto_local_file.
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
        // The caller's extras are copied first, so the fixed source value put next replaces any
        // source the bundle carried.
        i.putExtras(bundle);
        i.putExtra("source", 9);
        // NEW_TASK lets a non-activity context such as the application start the screen; CLEAR_TOP
        // closes activities above an existing main screen in its task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(context, CCTVMainActivity.class);
        context.startActivity(i);
    }

    @Override
    public void answerCall(Context context, Bundle bundle) {
        // An answered door call continues on the main screen's door page (source 9).
        startMainActivity(context, bundle);
    }

    @Override
    public void dispatchCall(Activity activity, Bundle bundle) {
        // With no activity, the application object serves as the context, which works because
        // startMainActivity adds NEW_TASK.
        startMainActivity(activity != null ? activity : MyApplication.getInstance(), bundle);
    }

    /**
     * A null current activity gives false through instanceof.
     */
    @Override
    public boolean isCallPageActive() {
        // The main screen, which hosts the door page, is in front.
        return MyApplication.getInstance().getCurrentActivity() instanceof CCTVMainActivity;
    }

    @Override
    public boolean canReceiveCall() {
        // False when no activity is tracked as current or the current one is finishing.
        Activity current = MyApplication.getInstance().getCurrentActivity();
        return current != null && !current.isFinishing();
    }

    @Override
    public Fragment getDeviceManagerFragment() {
        return new DeviceManagerFragment();
    }

    @Override
    public Fragment getPreviewNavFragment(Bundle args) {
        return PlaybackFragment.newInstance(args);
    }

    @Override
    public Fragment getFavoriteFragment() {
        return new FavoriteListFragment();
    }

    @Override
    public Fragment getSettingsFragment() {
        return new UniSettingFragment();
    }

    @Override
    public Fragment createAlarmBoxFragment(Bundle bundle) {
        // Builds a door preview fragment from the bundle; getDoorFragment and buildDevicePreview
        // both route here.
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getDoorFragment(Bundle bundle) {
        // Null becomes an empty bundle here, while buildDevicePreview passes its bundle through
        // unchanged.
        return createAlarmBoxFragment(bundle == null ? new Bundle() : bundle);
    }

    @Override
    public Fragment buildDevicePreview(Bundle bundle) {
        // A whole door device of an alarm box part.
        return createAlarmBoxFragment(bundle);
    }

    @Override
    public Fragment buildChannelPreview(Bundle bundle) {
        // One camera channel of an alarm box part.
        return getPreviewFragment(bundle);
    }

    @Override
    public Fragment getLivePreviewFragment(Bundle bundle) {
        // Returns the same kind of fragment as buildChannelPreview, built by
        // PreviewFragment.newInstance.
        return getPreviewFragment(bundle);
    }

    @Override
    public Fragment getAlarmFragment(Bundle bundle) {
        // Returns the picture playback fragment built from the bundle.
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Fragment getCloudFragment() {
        return new CloudStorageCreateListFragment();
    }

    @Override
    public Fragment getRecordFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override
    public Fragment getAlarmBoxFragment() {
        return new AlarmBoxFragment();
    }

    @Override
    public Fragment getLocalFileFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Fragment getMessageFragment() {
        return new PushCenterFragment();
    }

    @Override
    public Class getMainActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public Class getLaunchActivityClass() {
        // Notifications open the main screen, which routes them by their "source".
        return getMainActivityClass();
    }

    @Override
    public Class getDoorSelectActivityClass() {
        return DoorDeviceListActivity.class;
    }

    @Override
    public Class getChannelActivityClass() {
        // The channel screen is the dialog activity.
        return DialogActivity.class;
    }

    @Override
    public boolean isCompatibleMode() {
        return false;
    }

    @Override
    public Fragment getPlaybackFragment() {
        // A new cloud playback fragment is made on each call, so getCloudPlaybackFragment can set
        // arguments on it before it is attached.
        return new CloudPlaybackFragment();
    }

    @Override
    public Fragment getCloudPlaybackFragment(Bundle bundle) {
        Fragment fragment = getPlaybackFragment();
        // The bundle becomes the fragment's arguments, which is allowed because the fragment is
        // freshly made and not yet added.
        fragment.setArguments(bundle);
        return fragment;
    }

}
