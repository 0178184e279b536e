/*
 * Exercises the Firebase side of push. ReceivePhoneIDService must send the device token to a local
 * cloud only once signed in. ReceivePushMsgService must turn incoming data messages into
 * notifications. An alarm push for a recorder added by IP is dropped until that recorder is
 * subscribed; after that it is notified, and its content intent opens the main screen on the push
 * center page holding the stored message. A system push with a notification body, tapped while the
 * main screen runs, must lead through the settings page to the system message list. The cloud
 * tests clear the session and stop the server in finally.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.app.ProviderFactory;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.cctv.push.PersonMessageActivity;
import com.mm.android.direct.cctv.push.DevicePushActivity;
import com.mm.android.direct.cctv.push.PushCenterFragment;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.messagemodule.ui.activity.CommonMessageListActivity;
import com.mm.android.playphone.preview.camera.LivePreviewTest;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push token reaches the cloud; a CCTV alarm push is notified and opens the message page.
 * The stored push is listed there. A system push tapped while the app runs opens the system
 * messages through the settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenReachesCloudOnceSignedIn() throws Exception {
        CloudServer cloud = CloudHost.start();
        try {
            CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.preivew);
            CloudServer.User user = cloud.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));

            // Signed out: nothing is sent.
            Robolectric.buildService(ReceivePhoneIDService.class).create().startCommand(0, 1);
            // A fixed wait is used instead of waitUntil because the expected outcome is that
            // nothing arrives; pushConfig staying null afterwards is the check.
            AppHost.settle(1000);
            assertEquals(null, user.pushConfig);

            // The assertion requires the sign-in screen to be finishing before the token service
            // is started again.
            assertTrue(CloudHost.signIn(main, "ann@example.com", "Secret123").isFinishing());
            // This is a second start command, with start id 2, sent now that the user is signed
            // in. The loop polls up to 40 × 250 ms, about 10 s, for the server to record the push
            // config.
            Robolectric.buildService(ReceivePhoneIDService.class).create().startCommand(0, 2);
            for (int i = 0; i < 40 && user.pushConfig == null; i++) {
                AppHost.settle(250);
            }
            assertNotNull(user.pushConfig);
            // The token stored on the server under clientPushId must equal the one
            // FirebaseInstanceId reports locally.
            assertEquals(FirebaseInstanceId.getInstance().getToken(), user.pushConfig.get("clientPushId").getAsString());
        } finally {
            ProviderFactory.getAccountProvider().clearSession();
            cloud.stop();
        }
    }

    @Test
    public void cameraAlarmPushIsNotifiedAndOpensMessagePage() {
        CCTVMainActivity home = MainScreenTest.openMainAt(DeviceMainEvents.PageType.devicemanager);
        LivePreviewTest.addRecorder(home, "Shop DVR", "192.168.1.108", "admin123");
        // a second recorder added by IP gets a push id of its own
        LivePreviewTest.addRecorder(home, "Warehouse NVR", "192.168.1.109", "nvrpass1");
        // Type 0 with the recorder's name must find the recorder just added; its uid goes into the
        // push text.
        DeviceInfo2 device = DeviceDao2.getInstance().getDevicesByNameAndType("Shop DVR", 0).get(0);
        // The push text is fields joined by "::": the name, the uid, a literal 1, the event name
        // and a time. The title check relies on the name, and the page check relies on the event
        // name.
        String push = "Shop DVR::" + device.getUid() + "::1::VideoMotion::2024-05-01 08:00:00";

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // One service instance receives both pushes, so the only difference between the dropped
        // push and the shown one is the subscription made in between.
        ReceivePushMsgService service = Robolectric.buildService(ReceivePushMsgService.class).create().get();
        // Not subscribed yet: the push is dropped.
        service.onMessageReceived(new RemoteMessage(data(push)));
        assertEquals(0, notifications.size());

        // Subscribe the recorder from the side menu's message page, its subscription screen.
        MainScreenTest.tapMenuRow(home, home.getString(R.string.menu_title_message));
        // title_subscribe starts the subscription activity; startNext builds it from the intent
        // recorded on the main screen.
        home.findViewById(R.id.title_subscribe).performClick();
        Activity subscribe = AppHost.startNext(home);
        assertTrue(subscribe instanceof DevicePushActivity);
        ListView list = (ListView) subscribe.findViewById(R.id.device_listview);
        // Row 0 is the row the test subscribes. The click starts the subscription, and the loop
        // polls for up to about 10 s until the icon turns selected.
        list.getChildAt(0).findViewById(R.id.device_push_icon).performClick();
        for (int i = 0; i < 40 && !list.getChildAt(0).findViewById(R.id.device_push_icon).isSelected(); i++) {
            AppHost.settle(250);
        }
        assertTrue(list.getChildAt(0).findViewById(R.id.device_push_icon).isSelected());

        service.onMessageReceived(new RemoteMessage(data(push)));
        // There is now exactly one notification, and its title must carry the recorder name taken
        // from the push.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertTrue(title, title.contains("Shop DVR"));

        // The pending intent's saved intent is what a tap would send. Building CCTVMainActivity
        // with it stands for opening the notification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CCTVMainActivity.class.getName(), open.getComponent().getClassName());
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class, open).setup().get();
        AppHost.settle(500);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // After 500 ms the main content slot must hold PushCenterFragment. Its arguments must flag
        // a push event and carry the raw msg text with the event name.
        assertTrue(String.valueOf(page), page instanceof PushCenterFragment);
        assertTrue(page.getArguments().getBoolean("isPushEvent"));
        assertTrue(page.getArguments().getString("msg").contains("VideoMotion"));
        // Opening the page must have cleared the notification.
        assertEquals(0, notifications.size());

        // The stored push is listed in the page's local list, read; a long tap deletes it.
        ListView local = (ListView) main.findViewById(R.id.push_message_list);
        assertEquals(1, local.getCount());
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("2024-05-01 08:00:00"));
        // The single row's unread marker is INVISIBLE, so the push opened from the notification
        // already counts as read.
        assertEquals(View.INVISIBLE, local.getChildAt(0).findViewById(R.id.push_message_item_unread).getVisibility());
        // The long-click listener is called directly, then the confirm button of the dialog it
        // shows; after 200 ms the list must be empty.
        local.getOnItemLongClickListener().onItemLongClick(local, local.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        AppHost.settle(200);
        assertEquals(0, local.getCount());
    }

    @Test
    public void systemPushOpensTheSystemMessagesThroughSettings() throws Exception {
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.preivew);
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            assertTrue(CloudHost.signIn(main, "ann@example.com", "Secret123").isFinishing());
            // The server now holds a system message with this title, which the list opened at the
            // end must show.
            server.addSystemMessage("Service update", "The service is updated tonight.", "", "", System.currentTimeMillis());
            Bundle push = new Bundle();
            // Unlike the alarm pushes, this one has no msg field; it sets gcm.n.body to a JSON
            // payload with a type, a msgType and an alert body.
            push.putString("gcm.n.body", "{\"type\":\"70\",\"msgType\":\"System message\",\"alert\":{\"body\":\"Service update\"}}");
            Robolectric.buildService(ReceivePushMsgService.class).create().get().onMessageReceived(new RemoteMessage(push));
            ShadowNotificationManager notifications = shadowOf((NotificationManager)
                    RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
            assertEquals(1, notifications.size());

            // The app runs on its live page: the tap reaches the single-task main screen as a new
            // intent, which opens its settings page, which opens the messages.
            Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
            // callActivityOnNewIntent hands the tap to the main screen that is already running,
            // instead of building a new one.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, open);
            AppHost.settle(300);
            CCTVMainActivity tapped = main;
            // The new intent must switch the page to UniSettingFragment, which then starts
            // PersonMessageActivity.
            assertTrue(MainScreenTest.page(tapped) instanceof UniSettingFragment);
            Activity messages = AppHost.startNext(tapped);
            assertTrue(String.valueOf(messages), messages instanceof PersonMessageActivity);
            // The list activity may start later, so startNext is retried every 250 ms, up to 40
            // times, until an activity appears.
            messages.findViewById(R.id.system_news).performClick();
            Activity list = null;
            for (int i = 0; i < 40 && list == null; i++) {
                AppHost.settle(250);
                list = AppHost.startNext(messages);
            }
            assertTrue(String.valueOf(list), list instanceof CommonMessageListActivity);
            // The list loads from the server; up to 80 × 250 ms, about 20 s, is allowed for the
            // title to show.
            for (int i = 0; i < 80 && !AppHost.visibleTexts(list).contains("Service update"); i++) {
                AppHost.settle(250);
            }
            assertTrue(AppHost.visibleTexts(list).toString(), AppHost.visibleTexts(list).contains("Service update"));
        } finally {
            ProviderFactory.getAccountProvider().clearSession();
            server.stop();
        }
    }

    /**
     * Wraps a raw push text under the msg key, the data form these tests send for device pushes.
     */
    private static Bundle data(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        return bundle;
    }
}
