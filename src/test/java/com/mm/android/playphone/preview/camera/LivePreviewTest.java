package com.mm.android.playphone.preview.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cctv.devicemanager.DeviceDetailActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.ChannelDao2;
import com.mm.device.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

/** J14: a channel of a simulated recorder plays in a preview window. */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {

    /** Adds a recorder through the device form, as the device list opens it; returns its channel ids. */
    public static ArrayList<Integer> addRecorder(String name, String address, String password) {
        SimulatedDevices.loadDefault();
        Intent add = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class);
        Activity detail = Robolectric.buildActivity(DeviceDetailActivity.class, add).setup().get();
        ((EditText) detail.findViewById(R.id.device_detail_name)).setText(name);
        ((EditText) detail.findViewById(R.id.device_detail_address)).setText(address);
        ((EditText) detail.findViewById(R.id.device_detail_port)).setText("37777");
        ((EditText) detail.findViewById(R.id.device_detail_username)).setText("admin");
        ((EditText) detail.findViewById(R.id.device_detail_password)).setText(password);
        detail.findViewById(R.id.title_right_image).performClick();
        for (int i = 0; i < 40 && !detail.isFinishing(); i++) {
            AppHost.settle(100);
        }
        assertTrue(detail.isFinishing());
        int id = shadowOf(detail).getResultIntent().getIntExtra("deviceId", -1);
        ArrayList<Integer> ids = new ArrayList<>();
        for (Channel c : ChannelDao2.getInstance().getChannelsByDeviceId(id)) {
            ids.add(c.getId());
        }
        return ids;
    }

    /** Opens the live preview page with these channels, as the device hub's preview does. */
    public static PreviewFragment openPreview(ArrayList<Integer> gIds) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putIntegerArrayList("gIds", gIds);
        Fragment page = ProviderFactory.getDMSSCompatibleProvider().getPreviewFragment(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppHost.settle(1500);
        return (PreviewFragment) page;
    }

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
        for (int i = 0; i < 40 && window.getPlayerStatus(0) != PlayManagerProxy.STATUS_PLAYING; i++) {
            AppHost.settle(100);
        }
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(0));
        return window;
    }

    static List<File> files(int type) {
        return LocalFileFragment.listFiles(type);
    }

    @Test
    public void channelPlaysAndSnapshotRecordAndPtzWork() {
        onWifi();
        ArrayList<Integer> channels = addRecorder("Shop DVR", "192.168.1.108", "admin123");
        assertEquals(4, channels.size());
        ArrayList<Integer> one = new ArrayList<>();
        one.add(channels.get(0));
        PreviewFragment preview = openPreview(one);
        playing(preview);
        View root = preview.getView();

        // Snapshot: a picture appears among the local files.
        int pictures = files(LocalFileFragment.TYPE_PICTURE).size();
        root.findViewById(R.id.home_menu_capture).performClick();
        for (int i = 0; i < 50 && files(LocalFileFragment.TYPE_PICTURE).size() == pictures; i++) {
            AppHost.settle(100);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), files(LocalFileFragment.TYPE_PICTURE).size() > pictures);

        // Record start, two seconds of play, stop: a video file with data.
        int videos = files(LocalFileFragment.TYPE_VIDEO).size();
        root.findViewById(R.id.home_menu_record).performClick();
        AppHost.settle(2500);
        root.findViewById(R.id.home_menu_record).performClick();
        AppHost.settle(500);
        List<File> after = files(LocalFileFragment.TYPE_VIDEO);
        assertEquals(videos + 1, after.size());
        assertTrue(after.get(0).length() > 0);

        // PTZ: holding "up" tilts the device's camera, letting go stops it.
        SimDevice dvr = SimulatedDevices.find("192.168.1.108");
        int tilt = dvr.ptzTilt;
        View up = root.findViewById(R.id.ptz_up);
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
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ArrayList<Integer> one = new ArrayList<>();
        one.add(channels.get(0));
        PreviewFragment preview = openPreview(one);
        AppHost.settle(1000);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PlayManagerProxy.STATUS_STOPPED, playWindow(preview.getView()).getPlayerStatus(0));
    }

    public static void onWifi() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
