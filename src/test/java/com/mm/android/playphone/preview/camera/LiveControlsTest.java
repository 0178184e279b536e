/*
 * Exercises the live preview's controls against a simulated recorder and checks their effect on
 * the simulated device's state: talk, main/sub stream, colour settings, PTZ zoom and favourite
 * groups. openPlaying adds the recorder, plays only its first channel and keeps the simulated
 * device and channel ids in the two fields that the tests then read. One test instead signs in to
 * a local cloud server and plays a cloud-bound NVR reached through the P2P cloud before starting
 * talk. Each test settles or waits after a tap, because the device-side state changes only after
 * the app's posted work runs.
 */
package com.mm.android.playphone.preview.camera;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.cloud.db.dao.DeviceDao;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.app.ProviderFactory;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.cctv.devicemanager.view.ShareListTest;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Talk, stream, video colour, zoom and favourites from the live preview's controls. */
@RunWith(RobolectricTestRunner.class)
public class LiveControlsTest {

    /**
     * Set by openPlaying; read by the tests to check what the controls changed on the device.
     */
    private SimDevice dvr;
    private ArrayList<Integer> channels;

    /**
     * Only the first channel is previewed, so the play window's index 0 and dvr are the ones each
     * test checks.
     */
    private View openPlaying() {
        LivePreviewTest.onWifi();
        channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        ArrayList<Integer> one = new ArrayList<>();
        one.add(channels.get(0));
        PreviewFragment preview = LivePreviewTest.openPreview(one);
        LivePreviewTest.playing(preview);
        dvr = SimulatedDevices.find("192.168.1.108");
        return preview.getView();
    }

    /**
     * Sends one touch event at (0, 0); the zoom test uses a down/up pair to press and hold a
     * button, which performClick cannot do.
     */
    private static void press(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void talkStartsAndStopsFromTheTalkButton() {
        // Microphone permission is granted before the talk tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View root = openPlaying();
        root.findViewById(R.id.bottom_talk_btn).performClick();
        AppHost.settle(1000);
        assertTrue(dvr.talking);
        // A second tap on the same button ends the talk session on the device.
        root.findViewById(R.id.bottom_talk_btn).performClick();
        AppHost.settle(500);
        assertFalse(dvr.talking);
    }

    @Test
    public void talkStartsOnACloudDeviceOfTheP2PCloud() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LivePreviewTest.onWifi();
        SimulatedDevices.loadDefault();
        SplashActivity splash = AppHost.launch();
        // Starts a local cloud server; the finally block stops it and clears the session even when
        // an assertion fails, so later tests start signed out.
        CloudServer server = CloudHost.start();
        try {
            // The account's password is stored as its MD5 hex digest.
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
            // The device password is encrypted with the signed-in account's encrypt key before the
            // device is registered.
            server.registerCloudDevice("5J03B2CPAZ00002", "SC02", "Warehouse NVR", "NVR", 8, "admin",
                    Easy4IpComponentApi.instance().AesEncrypt256(ProviderFactory.getAccountProvider().getEncryptKey(), "nvrpass1"));
            ShareListTest.cloudDevice(splash, "5J03B2CPAZ00002");
            // the cloud now lists it as reached through the older P2P cloud (not platform 2)
            server.findAccount("ann@example.com").boundDevices.get("5J03B2CPAZ00002").addProperty("accessType", "P2P");
            // Clears the activities started so far, so startNext below returns the picker and not
            // one opened during sign-in.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.preivew);
            PreviewFragment preview = (PreviewFragment) MainScreenTest.page(main);
            preview.getView().findViewById(R.id.mobile_common_title_right).performClick();
            AppHost.settle(300);
            DeviceListActivity picker = (DeviceListActivity) AppHost.startNext(main);
            picker.onRefresh(); // the list pulled down
            assertTrue(AppHost.waitUntil(() -> DeviceDao.getInstance(picker, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
                    .getDeviceBySN("5J03B2CPAZ00002").getDevPlatform() == 1));
            ListView list = (ListView) picker.findViewById(R.id.list_tree);
            LivePreviewTest.tapRow(list, "Warehouse NVR");
            LivePreviewTest.tapRow(list, "Warehouse NVR-1");
            picker.findViewById(R.id.start_parent).performClick();
            AppHost.returnResult(picker, main, 120);
            // The talk tap only happens once the channel shows a "playing" text.
            assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(main).toString().contains("playing ")));

            SimDevice nvr = SimulatedDevices.find("5J03B2CPAZ00002");
            preview.getView().findViewById(R.id.bottom_talk_btn).performClick();
            assertTrue(AppHost.waitUntil(() -> nvr.talking));
        } finally {
            ProviderFactory.getAccountProvider().clearSession();
            server.stop();
        }
    }

    @Test
    public void streamSwitchAsksThePlayerForTheOtherStream() {
        View root = openPlaying();
        // The channel starts on stream 0; picking stream_sd switches the device to 1, and
        // stream_hd switches it back to 0.
        assertEquals(0, dvr.liveStreamType);
        root.findViewById(R.id.stream_switch).performClick();
        AppHost.settle(300);
        View sd = root.findViewById(R.id.stream_sd);
        // The parent of the SD button is the stream choice panel, which the switch button must
        // have shown.
        assertEquals(View.VISIBLE, ((View) sd.getParent()).getVisibility());
        sd.performClick();
        AppHost.settle(1500);
        assertEquals(1, dvr.liveStreamType);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, LivePreviewTest.playWindow(root).getPlayerStatus(0));

        root.findViewById(R.id.stream_switch).performClick();
        AppHost.settle(300);
        root.findViewById(R.id.stream_hd).performClick();
        AppHost.settle(1500);
        assertEquals(0, dvr.liveStreamType);
    }

    /** The channel's first colour profile as the simulated device stores it. */
    private JsonObject colour() {
        // The colour JSON for channel 0 holds config.stuColor, an array whose first entry carries
        // the brightness and contrast values.
        String json = dvr.getConfigJson("VideoColor", 0);
        assertNotNull(json);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("config")
                .getAsJsonArray("stuColor").get(0).getAsJsonObject();
    }

    @Test
    public void videoColourIsSetOnTheChannelAndReset() {
        View root = openPlaying();
        root.findViewById(R.id.bottom_image_btn).performClick();
        AppHost.settle(1000);
        root.findViewById(R.id.livepreview_body_imageadjustment).performClick();
        root.findViewById(R.id.color_bri).performClick();
        AppHost.settle(300);
        root.findViewById(R.id.child_plus).performClick();
        AppHost.settle(1000);
        // One plus step takes brightness from 50 to 60, and one minus step takes contrast from 50
        // to 40. Changing contrast leaves brightness at 60, and reset sets both back to 50.
        assertEquals(60, colour().get("nBrightness").getAsInt());
        root.findViewById(R.id.color_con).performClick();
        AppHost.settle(300);
        root.findViewById(R.id.child_minus).performClick();
        AppHost.settle(1000);
        assertEquals(40, colour().get("nContrast").getAsInt());
        assertEquals(60, colour().get("nBrightness").getAsInt());

        root.findViewById(R.id.color_resert).performClick();
        AppHost.settle(1000);
        assertEquals(50, colour().get("nBrightness").getAsInt());
        assertEquals(50, colour().get("nContrast").getAsInt());
    }

    @Test
    public void zoomButtonsZoomTheCamera() {
        View root = openPlaying();
        root.findViewById(R.id.bottom_image_btn).performClick();
        AppHost.settle(1000);
        root.findViewById(R.id.livepreview_body_smooth).performClick();
        AppHost.settle(300);
        root.findViewById(R.id.menu_ptz_zoom_s).performClick();
        AppHost.settle(300);
        // The zoom value is read before the press, so the check is relative to where the camera
        // already was.
        int zoom = dvr.ptzZoom;
        View plus = root.findViewById(R.id.child_plus);
        press(plus, MotionEvent.ACTION_DOWN);
        // The 500 ms between down and up keeps the button held, which is what moves the zoom.
        AppHost.settle(500);
        press(plus, MotionEvent.ACTION_UP);
        AppHost.settle(500);
        assertTrue(dvr.ptzZoom > zoom);
    }

    @Test
    public void playingChannelIsSavedIntoANewFavouriteGroup() {
        View root = openPlaying();
        Activity host = (Activity) root.getContext();
        root.findViewById(R.id.bottom_favorite_btn).performClick();
        AppHost.settle(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), popup != null && popup.isShowing());
        // Add opens a separate activity that asks for the new group's name.
        popup.getContentView().findViewById(R.id.add).performClick();
        AppHost.settle(500);

        // The group dialog: a name, confirm.
        Activity dialog = AppHost.startNext(host);
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Shop front");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        AppHost.settle(500);
        // The dialog finishes with RESULT_OK once the name is confirmed.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Favourites again: the new group is listed; tapping it stores the playing channel in it.
        root.findViewById(R.id.bottom_favorite_btn).performClick();
        AppHost.settle(500);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.favorite_list);
        int row = -1;
        // Skips items that are not groups; if several groups carry the name, the last one wins.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ChannelGroup && "Shop front".equals(((ChannelGroup) item).getName())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // Clicked by position and id with a null view.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        AppHost.settle(500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fav_success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        ChannelGroup saved = null;
        for (ChannelGroup g : ChannelGroupDao.getInstance().getAllGroups(host, "")) {
            if ("Shop front".equals(g.getName())) {
                saved = g;
            }
        }
        assertNotNull(saved);
        // The saved group holds exactly the one channel that is playing.
        assertEquals(channels.subList(0, 1), saved.getChannelIds());
    }
}
