/*
 * Implements the main-module provider that other modules reach through its router path, turning
 * their requests into intents, event-bus page posts, fragment swaps and file paths. Several
 * methods use the context saved by init, so init must run before them. Main-screen page changes
 * mostly go through DeviceMainEvents, which BaseCCTVMainActivity handles. Selector screens start
 * for a result with code 120, talk with 122 and device detail with 200 or 201. Many methods just
 * delegate to one another, such as the group of play-function getters.
 */
package com.mm.android.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.box.PartDetailActivity;
import com.mm.android.direct.alarm.box.PartEditFragment;
import com.mm.android.direct.alarm.wired.activity.WiredPreviewActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.preview.DeviceTalkActivity;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cctv.remoteconfig.motiondetect.MotionDetectHelper;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.cloud.timezone.CloudWebNavigator;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.eventmassage.DoorEventManager;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.VkAttachManager;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.main.DMSSMainProvider;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Route(path = "/MainModule/provider/DMSSMainProvider")
public class MainProviderImpl implements DMSSMainProvider {
    Context context;
    /** The playback page that registered last; held weakly so a closed page can go. */
    private WeakReference<Fragment> playbackFragment;
    @Override
    public String getMainTitle() {
        return AppUtils.getTitle();
    }

    @Override
    public String getErrorMessage(Context context, int errorCode, String type) {
        // type must not be null. The value talk, in any case, picks the talk error text; any other
        // value picks the general one.
        return type.equalsIgnoreCase("talk")?ErrorMessageUtils.getTalkErrorMessage(errorCode, context):ErrorMessageUtils.getErrorMessage(errorCode, context);
    }

    /**
     * Names the file by the current time to the second, in 14 digits. Door snapshots go to
     * snapshot/door/door, alarm box snapshots to snapshot/alarmbox, and all others to snapshot,
     * each under the storage root. Two calls of the same type in the same second yield the same
     * path.
     */
    @Override
    public String createSnapshotPath(String type) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return "door".equalsIgnoreCase(type)? StorageUtils.getRootPath()+"/snapshot/door/door/"+simpleDateFormat.format(date)+".jpg"
                : "alarmbox".equalsIgnoreCase(type)? StorageUtils.getRootPath()+"/snapshot/alarmbox/"+simpleDateFormat.format(date)+".jpg"
                : StorageUtils.getRootPath() + "/snapshot/" + simpleDateFormat.format(date) + ".jpg";
    }

    @Override
    public void onPlayChannel(int index) {
        VkAttachManager.getInstance().addChannel(index);
    }

    @Override
    public void openHelp(Activity activity) {
        CloudWebNavigator.openHelpPage(activity);
    }

    /**
     * Opens the channel activity with type 5 and request code 5; the channel index is passed only
     * outside lite mode.
     */
    @Override
    public void openGroupCreate(Activity activity, int index) {

        Intent i = new Intent();
        i.putExtra("type", 5);
        if (!ProviderFactory.getDMSSCompatibleProvider().isLiteMode()) {
            i.putExtra("channel_id", index);
        }
        i.setClass(activity, ProviderFactory.getDMSSCompatibleProvider().getChannelActivityClass());
        activity.startActivityForResult(i,5);
    }

    /**
     * Outside lite mode the given activity is adjusted first. The main activity shows an alarm box
     * fragment with bundle, the part detail page swaps in a new part edit fragment, and the wired
     * preview closes with a back animation. In every mode the alarmbox page event is posted
     * afterwards.
     */
    @Override
    public void openMenuPage(Activity activity, Bundle bundle) {
        if(!ProviderFactory.getDMSSCompatibleProvider().isLiteMode()){
            if (activity instanceof CCTVMainActivity) {
                CCTVMainActivity cctvMainActivity = (CCTVMainActivity) activity;
                AlarmBoxFragment fragment = new AlarmBoxFragment();
                fragment.setArguments(bundle);
                cctvMainActivity.switchFragment(fragment);
            } else if (activity instanceof PartDetailActivity) {
                PartEditFragment fragment = new PartEditFragment();
                ((PartDetailActivity)activity).replaceFragment(fragment, -1);
            } else if (activity != null && (activity instanceof WiredPreviewActivity)) {
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        }
        DeviceMainEvents.postPage(DeviceMainEvents.PageType.alarmbox);
    }

    @Override
    public void backFromPreview(Activity activity, Bundle bundle) {
        openMenuPage(activity, bundle);
    }


    /**
     * index must be an ArrayList, as it is cast to one. singleopen_pic becomes type singleopen
     * with source playpitcure; any other source is sent as the type with source playback. The
     * class is bound with the stored context, and the result returns to activity with code 120.
     */
    @Override
    public void openDeviceSelector(Activity activity, List<Integer> index, String source, Fragment fragment) {
        Intent intent = new Intent();
        if ("singleopen_pic".equals(source)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "playpitcure");
        } else {
            intent.putExtra("type", source);
            intent.putExtra("source", "playback");
        }
        ArrayList arrayList = (ArrayList) index;
        intent.putIntegerArrayListExtra("openChannels", arrayList);
        intent.setClass(context,
                ProviderFactory.getDMSSCompatibleProvider().getDeviceSelectActivityClass(true));
        activity.startActivityForResult(intent, 120);
    }

    @Override
    public void openChannelList(Activity activity, List<Integer> index, String source, Fragment fragment) {
        openDeviceSelector(activity, index, source, fragment);
    }

    @Override
    public void openCloudStorage(Activity activity, String sn, int index) {
        CloudWebNavigator.openChannelCloudPage(activity, index, sn);
    }

    /**
     * The main activity handles this as a playback page. A data_form_param equal to the
     * preview_nav push type turns it into the preview navigation page.
     */
    @Override
    public void openPlayback(Bundle bundle) {
        DeviceMainEvents.postPageWithArgs(DeviceMainEvents.PageType.playback, bundle);
    }

    /**
     * The bundle's seria_param must hold a CFG_MOTION_INFO, which is handed with the region grid
     * to the shared motion-detect helper.
     */
    @Override
    public void setMotionDetectRegion(Bundle bundle, byte[][] data) {
        Serializable mSerialParam = bundle.getSerializable("seria_param");
        CFG_MOTION_INFO mCFG_MOTION_INFO = (CFG_MOTION_INFO) mSerialParam;
        MotionDetectHelper.getInstance().setMotionInfo(mCFG_MOTION_INFO, data);
    }

    /**
     * openMenuForResult and showTabBar end here as well.
     */
    @Override
    public void openMenu(Fragment fragment) {
        AppUtils.showFragment(fragment);
    }

    @Override
    public void openMenuForResult(Fragment fragment) {
        openMenu(fragment);
    }

    @Override
    public void showTabBar(Fragment fragment) {
        openMenu(fragment);
    }

    /**
     * Works like openDeviceSelector but for live view and doors. singleopen_door opens the door
     * selector with type singleopen; every other type opens the device selector with source live.
     * The application's loginChecked flag is passed as mDeviceListIsRequest, and the result goes
     * to fragment with code 120.
     */
    @Override
    public void openDeviceList(Fragment fragment, List<Integer> index, String type) {
        Intent localIntent = new Intent();
        if ("singleopen_door".equals(type)) {
            localIntent.putExtra("type", "singleopen");
            localIntent.putExtra("source", "door");
        } else {
            localIntent.putExtra("type", type);
            localIntent.putExtra("source", "live");

        }
        ArrayList arrayList = (ArrayList) index;
        localIntent.putIntegerArrayListExtra("openChannels", arrayList);
        localIntent.putExtra("mDeviceListIsRequest", MyApplication.getInstance().loginChecked);
        if ("singleopen_door".equals(type)) {
            localIntent.setClass(context,
                    ProviderFactory.getDMSSCompatibleProvider().getDoorSelectActivityClass());
        } else {
            localIntent.setClass(context,ProviderFactory.getDMSSCompatibleProvider().getDeviceSelectActivityClass(false));
        }

        fragment.startActivityForResult(localIntent, 120);
    }

    @Override
    public void openChannelList(Fragment fragment, List<Integer> index, String type) {
        openDeviceList(fragment, index, type);
    }

    /**
     * Only the three host types react. The main and door activities show their own cloud record
     * query. The push events page hides its tabs and replaces fragment_content itself, with the
     * index passed as a string and parent index 2. commitAllowingStateLoss keeps the swap from
     * throwing when the host state was already saved.
     */
    @Override
    public void showMainActivityFragment(FragmentActivity fragmentActivity, String sn, int index) {
        if (fragmentActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) fragmentActivity).showCloudRecordQuery(sn, index + "", 1);
        } else if (fragmentActivity instanceof DoorActivity) {
            ((DoorActivity) fragmentActivity).showCloudRecordQuery(sn, index + "", 1);
        } else if (fragmentActivity instanceof PushEventsTabActivity) {
            ((PushEventsTabActivity) fragmentActivity).setTabsVisible(false);
            Fragment cloudRecordQueryFragment = new CloudRecordQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_INDEX", "" + index);
            bundle.putString("DEVICE_SNCODE", sn);
            bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 2);
            cloudRecordQueryFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content, cloudRecordQueryFragment, "tag_CloudRecordQueryFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns the video path and then the picture path, both with one timestamp. Example: type
     * door with isChecked true gives root/snapshot/door/video/<stamp>.dav and
     * root/snapshot/door/video/<stamp>.jpg. With isChecked false the video ends in .mp4 instead.
     */
    @Override
    public String[] getRecordFilePaths(String type, boolean isChecked) {
        String audio_path = null;
        String cacheVidioPath = null;
        String cachePiturePath = null;
        if ("door".equalsIgnoreCase(type)) {
            audio_path = StorageUtils.getRootPath()+"/snapshot/door/video/" ;
        } else if ("alarmbox".equalsIgnoreCase(type)) {
            audio_path = StorageUtils.getRootPath()+"/snapshot/alarmbox/video/" ;
        } else {
            audio_path = StorageUtils.getRootPath()+"/snapshot/video/" ;
        }
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String filenameString = simpleDateFormat.format(date);

        if (isChecked) {
            cacheVidioPath = audio_path+filenameString+".dav";
        } else {
            cacheVidioPath = audio_path+filenameString+".mp4";
        }
        cachePiturePath = audio_path+filenameString+".jpg";
        String[] paths = {cacheVidioPath, cachePiturePath};
        return paths;
    }

    @Override
    public void openTalk(Activity activity, int talkId) {

        Intent i = new Intent();
        i.putExtra("talkId", talkId);
        i.setClass(activity, DeviceTalkActivity.class);
        activity.startActivityForResult(i, 122);
    }

    /**
     * Hides the fragment only when it is shown; hideTabBar also ends here.
     */
    @Override
    public void onLandscape(Fragment fragment) {
        if (AppUtils.isFragmentShown(fragment)) {
            AppUtils.setFragmentShown(fragment, false);
        }
    }

    @Override
    public boolean isMainReady() {
        return MyApplication.getInstance().isCloudQueryOver();
    }

    @Override
    public DialogFragment createCloudPwdDialog() {

        return new CloudPwdDialogFragment();
    }

    @Override
    public String getSubDirName() {
        return "alarmbox/";
    }

    @Override
    public String getDefaultGroupName() {
        return context.getResources().getString(R.string.default_favorite);
    }

    @Override
    public void cancelCall(String eventId) {
        DoorEventManager.getInstance().removeEvent(context, eventId);
    }

    @Override
    public void hideTabBar(Fragment fragment) {
        onLandscape(fragment);
    }

    /**
     * Each call replaces the previously bound fragment.
     */
    @Override
    public void bindPlaybackFragment(Fragment fragment) {
        playbackFragment = new WeakReference<Fragment>(fragment);
    }

    @Override
    public String getFunctions() {
        // What the play pages offer is a setting of the build (string play_functions, a comma
        // list such as "PTZ,AlarmOut,FishEye"), so a variant changes it in its resources.
        return context == null ? "" : context.getResources().getString(R.string.play_functions);
    }

    /**
     * getDeviceFeatures, getAbilities and getSupportedFunctions all return the same play_functions
     * string.
     */
    @Override
    public String getDeviceFeatures() {
        return getFunctions();
    }

    @Override
    public String getAbilities() {
        return getFunctions();
    }

    @Override
    public String getSupportedFunctions() {
        return getFunctions();
    }

    @Override
    public int getDeviceCount() {
        return DeviceDao2.getInstance().getDeviceCount();
    }

    @Override
    public int getChannelCount() {
        // Channels of the camera devices (type 0), the ones playback can show.
        int count = 0;
        // Example: camera devices with 4 and 8 channels give 12; with no camera devices the sum
        // stays 0.
        for (DeviceInfo2 device : DeviceDao2.getInstance().getDevicesByType(0)) {
            count += device.getChannelCount();
        }
        return count;
    }

    @Override
    public int convertPlayState(Activity activity, int channelId, String type) {
        // The window was stopped for the switch: 1 (stopped) for a known channel, 0 (empty) when
        // the channel no longer belongs to a device.
        return DeviceDao2.getInstance().getDeviceByChannelId(channelId) != null ? 1 : 0;
    }

    /**
     * Opens the preview page on the main screen through the event bus; activity is not used.
     */
    @Override
    public void startPlay(Activity activity) {
        DeviceMainEvents.postPage(DeviceMainEvents.PageType.preivew);
    }

    @Override
    public void switchTab(Activity activity, int tabIndex) {
        // Only moves the menu highlight of a main activity and opens no page.
        if (activity instanceof BaseCCTVMainActivity) {
            ((BaseCCTVMainActivity) activity).setMenuSelection(tabIndex);
        }
    }

    @Override
    public void openDeviceDetail(Activity activity, DeviceInfo2 device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(activity, DeviceFunctionActivity.class);
        // A null device or an id below 1000000 uses request code 200, otherwise 201; for example,
        // id 1000005 gives 201.
        activity.startActivityForResult(intent, device != null && device.getId() >= 1000000 ? 201 : 200);
    }

    /**
     * Stores the context used by the selectors, the default group name, cancelCall and
     * getFunctions, which returns an empty string while it is null.
     */
    @Override
    public void init(Context context) {
        this.context = context;
    }
}
