package com.mm.android.playphone.preview.door;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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
 * J21: an unanswered call of a door station rings on the calling screen (answer or hang up), or
 * on the main screen's door page while the main screen is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCallingTest {

    /** Opens the calling screen as the door push does, for the stored station. */
    private DoorCallingActivity ring(int deviceId) {
        DoorPreviewTest.onWifi();
        String msg = "0::NoAnswerCall::call::" + deviceId + "::call-7::ref-1::push-1::0::0";
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withInt("source", 8).withBoolean("type", true)
                .withString("msg", msg).withBoolean("NoAnswerCall", true)
                .navigation(RuntimeEnvironment.getApplication()); // ARouter keeps the first test's app

        AppHost.settle(500);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(DoorCallingActivity.class.getName(), call.getComponent().getClassName());
        DoorCallingActivity calling = Robolectric.buildActivity(DoorCallingActivity.class, call).setup().get();
        AppHost.settle(1000);
        return calling;
    }

    @Test
    public void answerGoesToTheDoorPageOfTheMainScreen() {
        SimulatedDevices.loadDefault();
        int deviceId = DoorPreviewTest.addStation("192.168.1.111", "doorpass").getIntExtra("gIds", -1);
        DoorCallingActivity calling = ring(deviceId);
        assertEquals("Front door", ((TextView) calling.findViewById(R.id.door_calling_title)).getText().toString());

        calling.findViewById(R.id.call_answer_btn).performClick();
        AppHost.settle(300);
        assertTrue(calling.isFinishing());
        Intent main = shadowOf(calling).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(CCTVMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(9, main.getIntExtra("source", -1));
        assertEquals("5", main.getStringExtra("Position"));
        assertTrue(main.getStringExtra("msg").contains("::" + deviceId + "::"));
    }

    @Test
    public void hangUpEndsTheCallWithoutOpeningAnything() {
        SimulatedDevices.loadDefault();
        int deviceId = DoorPreviewTest.addStation("192.168.1.111", "doorpass").getIntExtra("gIds", -1);
        DoorCallingActivity calling = ring(deviceId);

        calling.findViewById(R.id.call_hungup_btn).performClick();
        AppHost.settle(300);
        assertTrue(calling.isFinishing());
        assertNull(shadowOf(calling).getNextStartedActivity());
    }

    @Test
    public void callWithTheMainScreenInFrontOpensItsDoorPage() {
        SimulatedDevices.loadDefault();
        DoorPreviewTest.onWifi();
        ActivityController<CCTVMainActivity> controller = DoorDevicesTest.launchMain();
        String uid = DoorDevicesTest.addStationFromDevices(controller);
        CloudHost.currentAppForRouter();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Bundle push = new Bundle();
        push.putString("msg", "Front door::" + uid + "::2024-05-01 09:00:00::NoAnswerCall::push-2::ref-1::call-7");
        Robolectric.buildService(ReceivePushMsgService.class).create().get().onMessageReceived(new RemoteMessage(push));
        AppHost.settle(300);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CCTVMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("source", -1));
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class, next).setup().get();
        AppHost.settle(500);
        assertEquals(ProviderFactory.getDMSSCompatibleProvider().getDoorFragment(null).getClass(),
                MainScreenTest.page(main).getClass());
    }
}
