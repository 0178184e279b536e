package com.mm.android.direct.alarm.eventmanager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.direct.alarm.box.AlarmBoxHomeTest;
import com.mm.android.direct.cctv.push.PushFragment;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.data.prefs.ConfigAccessor;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.AlarmMessageDao;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm box events from the box's pushes: listed, opened, alarm cleared on the box, deleted; push on/off. */
@RunWith(RobolectricTestRunner.class)
public class AlarmEventsTest {

    private SimDevice box;
    private DeviceInfo2 stored;

    /** Adds the simulated box from the app's start and shows its page (which stores its parts); returns the main screen. */
    private CCTVMainActivity addBox() {
        CCTVMainActivity main = AlarmBoxHomeTest.addBoxFromDevices();
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_alarmbox));
        AppHost.settle(2000);
        box = SimulatedDevices.find("8H0D5B3PAZ00005");
        stored = DeviceDao2.getInstance().getDevicesByType(2).get(0);
        return main;
    }

    /** The filter choice is kept by a singleton that outlives Robolectric's per-test application. */
    @After
    public void allMessagesAgain() {
        ConfigAccessor.getInstance(RuntimeEnvironment.getApplication()).setPushFilterType(PushFragment.FILTER_ALL);
    }

    /** The side menu's message page with its local list filtered to alarm boxes: the box event page. */
    private static FragmentActivity openBoxEvents(CCTVMainActivity main) {
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_message));
        showFilter(main, R.id.push_box_message);
        return main;
    }

    /** Picks a kind of message in the message page's filter. */
    private static void showFilter(Activity page, int kind) {
        // a second tap within the double-tap guard is ignored
        AppHost.settle(600);
        page.findViewById(R.id.title_filter).performClick();
        AppHost.settle(600);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(kind).performClick();
        AppHost.settle(300);
    }

    /** Taps the box's push switch in the subscription screen opened from the event page. */
    private static Activity switchPush(FragmentActivity events, boolean on) {
        events.findViewById(R.id.alarm_subscribe).performClick();
        Activity subscribe = AppHost.startNext(events);
        assertTrue(String.valueOf(subscribe), subscribe instanceof AlarmDevicePushActivity);
        ListView list = (ListView) subscribe.findViewById(R.id.device_listview);
        AppHost.settle(200);
        android.view.View icon = list.getChildAt(0).findViewById(R.id.device_push_icon);
        icon.performClick();
        for (int i = 0; i < 40 && icon.isSelected() != on; i++) {
            AppHost.settle(250);
        }
        assertEquals(on, icon.isSelected());
        return subscribe;
    }

    private String push(int channel, String time) {
        return "Home box::" + stored.getUid() + "::" + channel + "::AlarmLocal::" + time;
    }

    private static void deliver(String msg) {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Robolectric.buildService(ReceivePushMsgService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushSwitchedOnAndOffOnTheBoxAndReadBack() {
        FragmentActivity events = openBoxEvents(addBox());

        // The box's password was changed on the box: the switch stays off and says why.
        box.password = "changed1";
        events.findViewById(R.id.alarm_subscribe).performClick();
        Activity refused = AppHost.startNext(events);
        AppHost.settle(200);
        android.view.View icon = ((ListView) refused.findViewById(R.id.device_listview)).getChildAt(0)
                .findViewById(R.id.device_push_icon);
        icon.performClick();
        for (int i = 0; i < 40 && !ShadowToast.showedToast("Wrong password"); i++) {
            AppHost.settle(250);
        }
        assertTrue(ShadowToast.showedToast("Wrong password"));
        assertFalse(icon.isSelected());
        assertFalse(DeviceDao2.getInstance().getDeviceById(stored.getId()).isSubscribed());
        box.password = "alarm123";

        switchPush(events, true);
        assertTrue(DeviceDao2.getInstance().getDeviceById(stored.getId()).isSubscribed());
        String entry = box.getWebConfigNames("MobilePushNotification").get(0);
        assertTrue(box.getWebConfigJson(entry), box.getWebConfigJson(entry).contains("AlarmLocal"));

        // Read back: the screen opened again shows the switch on.
        events.findViewById(R.id.alarm_subscribe).performClick();
        Activity again = AppHost.startNext(events);
        AppHost.settle(200);
        assertTrue(((ListView) again.findViewById(R.id.device_listview)).getChildAt(0)
                .findViewById(R.id.device_push_icon).isSelected());

        switchPush(events, false);
        assertFalse(DeviceDao2.getInstance().getDeviceById(stored.getId()).isSubscribed());
        assertFalse(String.valueOf(box.getWebConfigJson(entry)), String.valueOf(box.getWebConfigJson(entry)).contains("AlarmLocal"));
        // Switched off: the box's push is dropped, nothing is listed or notified.
        deliver(push(2, "2024-05-01 08:00:00"));
        AppHost.settle(300);
        assertEquals(0, AlarmMessageDao.getInstance().getMessageCount());
        assertEquals(0, shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void boxPushListedOpenedAlarmClearedAndDeleted() {
        FragmentActivity events = openBoxEvents(addBox());
        switchPush(events, true);
        ListView list = (ListView) events.findViewById(R.id.messages_list);
        assertEquals(0, list.getCount());
        assertFalse(events.findViewById(R.id.alarm_cancel_alarm).isEnabled());

        deliver(push(2, "2024-05-01 08:00:00"));
        AppHost.settle(300);
        assertEquals(1, list.getCount());
        // A zone the phone has no part for yet is listed under the box's name.
        deliver(push(9, "2024-05-01 08:05:00"));
        AppHost.settle(300);
        assertEquals(2, list.getCount());
        assertTrue(AppHost.visibleTexts(events).toString(), AppHost.visibleTexts(events).contains("Home box"));

        // The notification opens the main screen's message page on the box event page, the event read.
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getAllNotifications().get(notifications.size() - 1);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class, open).setup().get();
        AppHost.settle(500);
        ListView shown = (ListView) main.findViewById(R.id.messages_list);
        assertEquals(2, shown.getCount());
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("2024-05-01 08:05:00"));
        int read = 0;
        for (com.mm.device.MessageRecord event : AlarmMessageDao.getInstance().getMessagesBySn(stored.getUsername())) {
            read += event.isChecked() ? 1 : 0;
        }
        assertEquals(1, read);

        // Clear the alarm: the box's alarm inputs and bell are reset.
        box.setAlarmInput(1, true);
        box.bellRinging = true;
        ShadowToast.reset();
        main.findViewById(R.id.alarm_cancel_alarm).performClick();
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            AppHost.settle(250);
        }
        assertEquals(main.getString(R.string.alarmbox_message_cancel_alarm_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, box.alarmsCleared);
        assertEquals(0, box.alarmInState[1]);
        assertFalse(box.bellRinging);

        // Long taps delete the events after the confirmation; with none left the clear button is off.
        for (int left = 1; left >= 0; left--) {
            shown.getOnItemLongClickListener().onItemLongClick(shown, shown.getChildAt(0), 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
            AppHost.settle(200);
            assertEquals(left, shown.getCount());
            assertEquals(left, AlarmMessageDao.getInstance().getMessageCount());
        }
        assertFalse(main.findViewById(R.id.alarm_cancel_alarm).isEnabled());

        // With the page switched to all messages, a later box push is stored and listed there.
        showFilter(main, R.id.push_all_message);
        deliver(push(2, "2024-05-01 09:00:00"));
        AppHost.settle(300);
        showFilter(main, R.id.push_all_message);
        assertEquals(1, ((ListView) main.findViewById(R.id.push_message_list)).getCount());
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("2024-05-01 09:00:00"));
    }
}
