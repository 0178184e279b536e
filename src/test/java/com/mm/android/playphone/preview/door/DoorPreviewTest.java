/*
 * Adds a simulated door station through the door form's preview button and works its preview page:
 * choosing which door to unlock, and starting and stopping two-way talk. openPreview returns the
 * page the main screen shows afterwards, which must be a DoorPreviewFragment. Each test loads the
 * default simulated devices before opening, so find returns the station object whose door counters
 * and online flag the assertions read or change.
 */
package com.mm.android.playphone.preview.door;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.door.DoorDevicesTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playphone.preview.camera.LivePreviewTest;
import com.mm.android.playphone.views.DoorLockDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A door station added to the app is previewed and one of its doors is opened. */
@RunWith(RobolectricTestRunner.class)
public class DoorPreviewTest {

    /** The phone is on Wi-Fi, so the preview plays without asking about mobile data. */
    static void onWifi() {
        // Only the active network is set here; external storage is left as it is.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * From the app's start: the station added from the Devices page with the form's preview button;
     * returns the door page that the main screen then shows with it.
     */
    static DoorPreviewFragment openPreview() {
        onWifi();
        CCTVMainActivity main = AppHost.start();
        // addStation returns the door form activity, which must be finishing after its preview
        // button is pressed.
        assertTrue(DoorDevicesTest.addStation(main, R.id.door_detail_preview, "doorpass").isFinishing());
        AppHost.settle(1500);
        Fragment page = MainScreenTest.page(main);
        assertTrue(page instanceof DoorPreviewFragment);
        return (DoorPreviewFragment) page;
    }

    @Test
    public void unlockOpensTheChosenDoorOnTheStation() {
        SimulatedDevices.loadDefault();
        SimDevice station = SimulatedDevices.find("192.168.1.111");
        DoorPreviewFragment preview = openPreview();

        // With two doors the lock button asks which one to open through a DoorLockDialogFragment.
        // The loop keeps the last such fragment it finds.
        preview.getView().findViewById(R.id.lock_btn).performClick();
        AppHost.settle(1500);
        DialogFragment locks = null;
        for (Fragment f : preview.getFragmentManager().getFragments()) {
            if (f instanceof DoorLockDialogFragment) {
                locks = (DialogFragment) f;
            }
        }
        assertNotNull("two doors: the lock choice is asked", locks);
        // lock2 corresponds to door index 1 in the station's counters, so door 0 stays at zero.
        locks.getDialog().findViewById(R.id.lock2).performClick();
        AppHost.settle(1500);

        assertEquals(0, station.getDoorOpenCount(0));
        assertEquals(1, station.getDoorOpenCount(1));
        assertEquals(preview.getString(R.string.open_door_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void talkRunsWithThePlayingStationAndStopsOnTheSecondPress() {
        SimulatedDevices.loadDefault();
        SimDevice station = SimulatedDevices.find("192.168.1.111");
        DoorPreviewFragment preview = openPreview();
        PlayWindow window = LivePreviewTest.playWindow(preview.getView());
        AppHost.waitUntil(() -> window.getPlayerStatus(0) == PlayManagerProxy.STATUS_PLAYING);
        assertEquals("the station plays on open", PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(0));
        // RECORD_AUDIO is granted before the first talk press, so talk starts without waiting for
        // a permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View talk = preview.getView().findViewById(R.id.talk_btn);
        View mute = preview.getView().findViewById(R.id.mute_btn);

        // The first press selects talk and enables mute; the second press clears both.
        talk.performClick();
        AppHost.settle(1000);
        assertTrue(talk.isSelected());
        assertTrue(mute.isEnabled());

        talk.performClick();
        AppHost.settle(1000);
        assertFalse(talk.isSelected());
        assertFalse(mute.isEnabled());

        // The station stops answering: the talk fails and says so.
        station.online = false;
        // With the station offline, the third press leaves talk unselected and shows the failure
        // toast.
        talk.performClick();
        AppHost.settle(1000);
        assertFalse(talk.isSelected());
        assertEquals(preview.getString(R.string.preview_talk_failed), ShadowToast.getTextOfLatestToast());
    }
}
