/*
 * Sends a door station's unanswered-call push through the Firebase messaging service and checks
 * which screen the app opens and what that screen's buttons do. ring builds the calling state: it
 * adds a station from the Devices page, opens its device page so that page is in front, pushes the
 * call and builds a DoorCallingActivity from the intent the app started. pushCall clears earlier
 * started activities, so the intent it returns is the one the push caused. The last test pushes
 * while the main screen is in front and expects the main screen itself, showing its door page.
 */
package com.mm.android.playphone.preview.door;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevices;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.door.DoorDevicesTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An unanswered call of a door station rings on the calling screen (answer or hang up), or
 * on the main screen's door page while the main screen is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCallingTest {

    /** The station's unanswered call, pushed as Firebase delivers it; returns what the app started. */
    private static Intent pushCall(String uid) {
        CloudHost.currentAppForRouter();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Bundle push = new Bundle();
        // The message fields are separated by "::". The first field is the title the calling
        // screen shows, and the second is the uid that must match the added station.
        push.putString("msg", "Front door::" + uid + "::2024-05-01 09:00:00::NoAnswerCall::push-2::ref-1::call-7");
        // Builds and creates the service through Robolectric, then calls onMessageReceived
        // directly with a RemoteMessage that wraps the bundle.
        Robolectric.buildService(ReceivePushMsgService.class).create().get().onMessageReceived(new RemoteMessage(push));
        AppHost.settle(300);
        // Takes the oldest activity started since the clear. Null means the push started nothing,
        // and the test fails on the next line.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * From the app's start: the station added from the Devices page and its device page opened
     * there; the call pushed while that page is in front opens the calling screen.
     */
    private DoorCallingActivity ring() {
        SimulatedDevices.loadDefault();
        DoorPreviewTest.onWifi();
        ActivityController<CCTVMainActivity> controller = DoorDevicesTest.launchMain();
        String uid = DoorDevicesTest.addStationFromDevices(controller);
        CCTVMainActivity main = controller.get();
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_device));
        ListView list = (ListView) main.findViewById(R.id.device_listview);
        // Clicks every row whose DeviceInfo2 has the station's uid, using the position as the item
        // id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeviceInfo2 && uid.equals(((DeviceInfo2) item).getUid())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AppHost.settle(100);
        // The station's device page must open, so that the push arrives while that page is in
        // front.
        assertNotNull(AppHost.startNext(main));

        Intent call = pushCall(uid);
        assertEquals(DoorCallingActivity.class.getName(), call.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the intent the push
        // produced.
        DoorCallingActivity calling = Robolectric.buildActivity(DoorCallingActivity.class, call).setup().get();
        AppHost.settle(1000);
        return calling;
    }

    @Test
    public void answerGoesToTheDoorPageOfTheMainScreen() {
        DoorCallingActivity calling = ring();
        // The test takes the first device of type 1 as the station that ring added.
        int deviceId = DeviceDao2.getInstance().getDevicesByType(1).get(0).getId();
        assertEquals("Front door", ((TextView) calling.findViewById(R.id.door_calling_title)).getText().toString());

        calling.findViewById(R.id.call_answer_btn).performClick();
        AppHost.settle(300);
        assertTrue(calling.isFinishing());
        Intent main = shadowOf(calling).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(CCTVMainActivity.class.getName(), main.getComponent().getClassName());
        // Answering starts the main screen with source 9 and Position "5". The forwarded msg
        // carries the local device id between "::" separators.
        assertEquals(9, main.getIntExtra("source", -1));
        assertEquals("5", main.getStringExtra("Position"));
        assertTrue(main.getStringExtra("msg").contains("::" + deviceId + "::"));
    }

    @Test
    public void hangUpEndsTheCallWithoutOpeningAnything() {
        DoorCallingActivity calling = ring();

        calling.findViewById(R.id.call_hungup_btn).performClick();
        AppHost.settle(300);
        assertTrue(calling.isFinishing());
        // Hanging up finishes the screen and starts no other activity.
        assertNull(shadowOf(calling).getNextStartedActivity());
    }

    @Test
    public void callWithTheMainScreenInFrontOpensItsDoorPage() {
        SimulatedDevices.loadDefault();
        DoorPreviewTest.onWifi();
        ActivityController<CCTVMainActivity> controller = DoorDevicesTest.launchMain();
        String uid = DoorDevicesTest.addStationFromDevices(controller);
        Intent next = pushCall(uid);
        assertEquals(CCTVMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("source", -1));
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class, next).setup().get();
        AppHost.settle(500);
        // Compares the page with the class of the door fragment that the provider creates, so the
        // test does not depend on that fragment's class name.
        assertEquals(ProviderFactory.getDMSSCompatibleProvider().getDoorFragment(null).getClass(),
                MainScreenTest.page(main).getClass());
    }
}
