/*
 * Drives the app under Robolectric to add a simulated recorder through the device-add screens,
 * open the live page with chosen channels, and check playback, snapshot, recording and PTZ against
 * the simulated device. The public static helpers chain together: addRecorder returns the new
 * device's channel ids from the channel DAO, openPreview ticks those channels in the title bar's
 * picker and returns the page as a PreviewFragment, and playing finds the play window in that
 * page's views and waits for window 0 to play. onWifi has to run before the add so that storage is
 * mounted and Wi-Fi is the active network. The second test switches the active network to mobile
 * data after the add and before the preview opens.
 */
package com.mm.android.playphone.preview.camera;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.ChannelDao2;
import com.mm.device.Channel;
import com.mm.device.DeviceDao2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A channel of a simulated recorder plays in a preview window. */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {

    /** Adds a recorder from the app's start: device list, add (camera, wired, IP), the form; returns its channel ids. */
    public static ArrayList<Integer> addRecorder(String name, String address, String password) {
        return addRecorder(MainScreenTest.openMainAt(DeviceMainEvents.PageType.devicemanager), name, address, password);
    }

    /** Adds a recorder through the add flow of the main screen's device list page; returns its channel ids. */
    public static ArrayList<Integer> addRecorder(CCTVMainActivity main, String name, String address, String password) {
        // The simulated devices are loaded before the form is saved, so the recorder entered below
        // exists for the save and can later be found by SimulatedDevices.find.
        SimulatedDevices.loadDefault();
        // The device list's title-bar image opens a popup window, which is then read back from the
        // application shadow as the latest popup.
        MainScreenTest.page(main).getView().findViewById(R.id.title_right_image).performClick();
        AppHost.settle(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.device_manager_add_device_type_cctv).performClick();
        AppHost.settle(100);
        // AppHost.startNext builds the activity that the given one asked to start, so each tap is
        // followed by one startNext call. The chain type, wired, IP and detail screens follows the
        // intents in that order.
        Activity type = AppHost.startNext(main);
        type.findViewById(R.id.device_type_wired).performClick();
        Activity wired = AppHost.startNext(type);
        wired.findViewById(R.id.device_type_ip).performClick();
        Activity detail = AppHost.startNext(wired);
        ((EditText) detail.findViewById(R.id.device_detail_name)).setText(name);
        ((EditText) detail.findViewById(R.id.device_detail_address)).setText(address);
        ((EditText) detail.findViewById(R.id.device_detail_port)).setText("37777");
        ((EditText) detail.findViewById(R.id.device_detail_username)).setText("admin");
        ((EditText) detail.findViewById(R.id.device_detail_password)).setText(password);
        // The detail screen's title-bar image saves the form.
        detail.findViewById(R.id.title_right_image).performClick();
        // If the detail screen never finishes, for example because the save fails, waitUntil
        // returns false and the test stops here.
        assertTrue(AppHost.waitUntil(detail::isFinishing));
        // The new device id comes back in the result intent under "deviceId". A missing extra
        // gives -1, which finds no channels and returns an empty list.
        int id = shadowOf(detail).getResultIntent().getIntExtra("deviceId", -1);
        ArrayList<Integer> ids = new ArrayList<>();
        // Adds one id per channel of that device, in the order the DAO returns them.
        for (Channel c : ChannelDao2.getInstance().getChannelsByDeviceId(id)) {
            ids.add(c.getId());
        }
        return ids;
    }

    /** Taps the picker's row showing {@code text}, after the pause that tells a tap from a double tap. */
    public static void tapRow(ListView list, String text) {
        // The 600 ms pause comes before every tap, so taps on successive rows are not taken as one
        // double tap.
        AppHost.settle(600);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter instead of read from the list's children, so a
            // row is found whether or not the ListView has laid it out.
            View row = list.getAdapter().getView(i, null, list);
            TextView desc = (TextView) row.findViewById(R.id.device_item_desc);
            // Rows without a description view are skipped. The first exact text match wins, so
            // with duplicate texts only the first such row is tapped.
            if (desc != null && text.equals(desc.getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // No matching row fails the test and names the missing text.
        throw new AssertionError("no row " + text);
    }

    /**
     * Opens the live page from the app's start with these channels (of one device), ticked in the
     * channel picker of its title bar.
     */
    public static PreviewFragment openPreview(ArrayList<Integer> gIds) {
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.preivew);
        Fragment page = MainScreenTest.page(main);
        // The title bar's right view starts the channel picker as a new activity.
        page.getView().findViewById(R.id.mobile_common_title_right).performClick();
        AppHost.settle(300);
        Activity picker = AppHost.startNext(main);
        ListView list = (ListView) picker.findViewById(R.id.list_tree);
        // The device is looked up from the first id only, so all ids must belong to that one
        // device. Its row is tapped before any of its channels.
        tapRow(list, DeviceDao2.getInstance().getDeviceByChannelId(gIds.get(0)).getDeviceNameAlias());
        for (int id : gIds) {
            tapRow(list, ChannelDao2.getInstance().getChannelById(id).getName());
        }
        // The start button ends the picking, and returnResult passes the picker's result back to
        // the main screen.
        picker.findViewById(R.id.start_parent).performClick();
        AppHost.returnResult(picker, main, 120);
        AppHost.settle(1500);
        // The page was fetched before the picker opened, and the cast requires it to be a
        // PreviewFragment.
        return (PreviewFragment) page;
    }

    /**
     * Searches the view tree depth first and returns the root itself when it is a PlayWindow, else
     * the first one among its descendants. It returns null when there is none, and also for a null
     * root, which fails both instanceof checks.
     */
    public static PlayWindow playWindow(View root) {
        if (root instanceof PlayWindow) {
            return (PlayWindow) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                PlayWindow found = playWindow(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until window 0 of the preview plays. */
    public static PlayWindow playing(PreviewFragment preview) {
        PlayWindow window = playWindow(preview.getView());
        assertNotNull(window);
        // The result of waitUntil is ignored here; the assertEquals below reports the status
        // actually reached if playing never started.
        AppHost.waitUntil(() -> window.getPlayerStatus(0) == PlayManagerProxy.STATUS_PLAYING);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(0));
        return window;
    }

    /**
     * Lists the local files of a type (picture or video) through LocalFileFragment, so each count
     * taken before an action is the baseline compared after it.
     */
    static List<File> files(int type) {
        return LocalFileFragment.listFiles(type);
    }

    @Test
    public void channelPlaysAndSnapshotRecordAndPtzWork() {
        onWifi();
        ArrayList<Integer> channels = addRecorder("Shop DVR", "192.168.1.108", "admin123");
        // The default simulated recorder exposes four channels, so one recorder gives four channel
        // ids.
        assertEquals(4, channels.size());
        ArrayList<Integer> one = new ArrayList<>();
        one.add(channels.get(0));
        PreviewFragment preview = openPreview(one);
        playing(preview);
        View root = preview.getView();
        // the first page of windows is shown as the first
        assertTrue(AppHost.visibleTexts(preview.getActivity()).toString(), AppHost.visibleTexts(preview.getActivity()).contains("1/4"));

        // Snapshot: a picture appears among the local files.
        int pictures = files(LocalFileFragment.TYPE_PICTURE).size();
        // The test waits for the picture count to change. The latest toast text becomes the
        // failure message if no new picture appears.
        root.findViewById(R.id.home_menu_capture).performClick();
        AppHost.waitUntil(() -> files(LocalFileFragment.TYPE_PICTURE).size() != pictures);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), files(LocalFileFragment.TYPE_PICTURE).size() > pictures);

        // Record start, two seconds of play, stop: a video file with data.
        int videos = files(LocalFileFragment.TYPE_VIDEO).size();
        // The same button starts and stops recording: press, 2.5 s of playing, press again.
        root.findViewById(R.id.home_menu_record).performClick();
        AppHost.settle(2500);
        root.findViewById(R.id.home_menu_record).performClick();
        AppHost.settle(500);
        List<File> after = files(LocalFileFragment.TYPE_VIDEO);
        assertEquals(videos + 1, after.size());
        // The first listed video file must be non-empty.
        assertTrue(after.get(0).length() > 0);

        // PTZ: holding "up" tilts the device's camera, letting go stops it.
        SimDevice dvr = SimulatedDevices.find("192.168.1.108");
        // The tilt before the press is the baseline, because the device keeps its state between
        // steps.
        int tilt = dvr.ptzTilt;
        View up = root.findViewById(R.id.ptz_up);
        // PTZ reacts to press and release, not to a click, so ACTION_DOWN and ACTION_UP are
        // dispatched straight to the view. Both are zero-time events at (0, 0).
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.settle(500);
        assertTrue(dvr.ptzTilt > tilt);
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHost.settle(500);
        assertEquals(-1, dvr.lastPtzCommand);
    }

    @Test
    public void onMobileDataNothingPlaysBeforeTheUserAgrees() {
        onWifi();
        ArrayList<Integer> channels = addRecorder("Shop DVR", "192.168.1.108", "admin123");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network changes to mobile only after the recorder is added on Wi-Fi, so only
        // the preview meets mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ArrayList<Integer> one = new ArrayList<>();
        one.add(channels.get(0));
        PreviewFragment preview = openPreview(one);
        AppHost.settle(1000);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A dialog is showing and window 0 is still stopped, which means the app has not started
        // playing.
        assertEquals(PlayManagerProxy.STATUS_STOPPED, playWindow(preview.getView()).getPlayerStatus(0));
    }

    /**
     * Mounts external storage for local files and makes a connected Wi-Fi network the active one.
     * DoorPreviewTest.onWifi sets only the network.
     */
    public static void onWifi() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
