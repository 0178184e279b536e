/*
 * One long test of alarm messages against a local cloud server. It signs in, binds a two-channel
 * camera to the account, runs the device list sync and adds one motion alarm to each channel at a
 * time earlier today. From the side menu's message page it goes through the cloud tab into the
 * alarm screen of channel 0, and checks that only that channel's alarm is listed for today. It
 * then opens an accessory's alarm screen by Intent and follows one alarm into its detail, whose
 * linked camera list must hold both channels' alarms. Loading is asynchronous, so each step polls
 * with AppHost.settle for a bounded time; pagerPage and textsOf find a day's page view and collect
 * its shown texts.
 */
package com.mm.android.messagemodule.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.app.ProviderFactory;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The alarm messages of one device channel for the day, from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageTest {

    @Test
    public void channelAlarmsOfTheDayListedAndAccessoryAlarmShowsLinkedClips() throws Exception {
        CloudServer cloud = CloudHost.start();
        try {
            // The server holds the MD5 hex of the password, while signIn below types the plain
            // one.
            cloud.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.preivew);
            // A finished sign-in screen is taken as a successful sign-in.
            assertTrue(CloudHost.signIn(main, "ann@example.com", "Secret123").isFinishing());
            // The account's camera, bound on the cloud, and the device list synced as the app does.
            cloud.registerCloudDevice("DEV1", "SC01", "Front IPC", "IPC", 2, "admin", "admin123");
            // Binds the device to the signed-in account on the server through the same client
            // manager that the app uses.
            UserDeviceBind bind = new UserDeviceBind();
            bind.data.deviceId = "DEV1";
            bind.data.code = "SC01";
            TelberenClientManager.getInstance().execute(bind);
            // A one-slot array lets the anonymous callback hand back a value; 0 means no result
            // yet.
            final int[] synced = {0};
            new DeviceListTask(RuntimeEnvironment.getApplication(), ProviderFactory.getApiAccountCustomProvider().getUsername(3),
                    ProviderFactory.getAccountProvider().getToken(), new DeviceListTask.DeviceListCallBack() {
                        @Override
                        public void deviceListResult(int result) {
                            synced[0] = result;
                        }
                    }).execute("");
            // Polls at most 40 times 250 ms, about ten seconds, and stops as soon as the callback
            // sets any non-zero result.
            for (int i = 0; i < 40 && synced[0] == 0; i++) {
                AppHost.settle(250);
            }
            assertEquals(DeviceListTask.RESULT_OK, synced[0]);

            // Alarms of earlier today (the message page lists them up to now).
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // Takes the later of midnight and ten minutes ago, so the alarm stays within today. At
            // 00:05 this gives 00:00:00; at 14:30 it gives 14:20. Dividing and multiplying by 1000
            // drops the milliseconds, for example 14:20:07.345 becomes 14:20:07.000, so the time
            // matches the HH:mm:ss text.
            long at = Math.max(today.getTimeInMillis(), System.currentTimeMillis() - 10 * 60000) / 1000 * 1000;
            String atText = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(at));
            cloud.addDeviceAlarm("DEV1", "0", "videoMotion", "Gate motion", at);
            // The same moment on channel 1, which the channel 0 screen must leave out.
            cloud.addDeviceAlarm("DEV1", "1", "videoMotion", "Yard motion", at);

            // The side menu's message page: its cloud tab lists the account's alarms; a tap on the
            // gate channel's opens that channel's alarm screen.
            MainScreenTest.tapMenuRow(main, main.getString(com.mm.android.direct.indonesiaaceLite.R.string.menu_title_message));
            main.findViewById(com.mm.android.direct.indonesiaaceLite.R.id.cloud).performClick();
            ListView cloudList = null;
            // The list is looked up again on each pass until it shows at least the two alarms.
            for (int i = 0; i < 40 && (cloudList == null || cloudList.getCount() < 2); i++) {
                AppHost.settle(250);
                cloudList = (ListView) main.findViewById(R.id.message_center_list);
            }
            // Finds the channel 0 row; if several rows match, the last one wins.
            int gate = -1;
            for (int i = 0; i < cloudList.getCount(); i++) {
                if ("0".equals(((MediaMessage) cloudList.getItemAtPosition(i)).getChannelId())) {
                    gate = i;
                }
            }
            cloudList.performItemClick(null, gate, 0);
            Activity screen = AppHost.startNext(main);
            assertTrue(String.valueOf(screen), screen instanceof AlarmMessageActivity);
            assertEquals("DEV1", screen.getIntent().getStringExtra(AlarmMessageFragment.deviceIdKey));
            // Channel 0 of Front IPC is shown as Front IPC-1.
            assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Front IPC-1"));
            // The page of today (the one the date strip opens first).
            ViewPager pager = (ViewPager) screen.findViewById(R.id.alarm_message_viewpager);
            List<String> texts = new ArrayList<>();
            // Polls until today's page shows a motion row, then waits a further second so that a
            // late second row would be counted too.
            for (int i = 0; i < 40 && !texts.contains("Motion detection"); i++) {
                AppHost.settle(250);
                texts = textsOf(pagerPage(screen, pager.getCurrentItem()));
            }
            AppHost.settle(1000);
            texts = textsOf(pagerPage(screen, pager.getCurrentItem()));
            // One row: the gate channel's motion alarm; the yard channel's is not listed.
            assertEquals(texts.toString(), 1, Collections.frequency(texts, "Motion detection"));
            // The row shows the alarm time to the second, as in atText.
            assertTrue(texts.toString(), texts.contains(atText));

            // An accessory's alarm with linked clips opens its detail, which lists the linked camera
            // alarms (both channels' alarms of that moment). Nothing in the app opens an accessory's
            // alarm screen (the message page lists channels only): it starts with the Intent it reads.
            cloud.addApAlarm("DEV1", "AP7", "door", "doorMagnetism", "Back door", true, at);
            // The extras the alarm screen reads for an accessory: the child id, its parent device,
            // its type and its name.
            Intent ap = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                    .putExtra(AlarmMessageFragment.childIdKey, "AP7")
                    .putExtra(AlarmMessageFragment.deviceIdKey, "DEV1")
                    .putExtra("deviceType", "door")
                    .putExtra("CHANNEL_NAME", "Back door");
            Activity apScreen = Robolectric.buildActivity(AlarmMessageActivity.class, ap).setup().get();
            ViewPager apPager = (ViewPager) apScreen.findViewById(R.id.alarm_message_viewpager);
            ListView apList = null;
            // Waits for at least two rows because position 1 is clicked below; a null page means
            // that day's fragment has no view yet.
            for (int i = 0; i < 40 && (apList == null || apList.getCount() < 2); i++) {
                AppHost.settle(250);
                View page = pagerPage(apScreen, apPager.getCurrentItem());
                apList = page == null ? null : ((PullToRefreshListView) page.findViewById(R.id.refresh_layout)).getRefreshableView();
            }
            apList.performItemClick(null, 1, 0);
            AppHost.settle(200);
            Activity detail = AppHost.startNext(apScreen);
            assertTrue(String.valueOf(detail), detail instanceof AlarmPeripheralMessageActivity);
            ListView linked = (ListView) detail.findViewById(R.id.linkage_camera_list);
            // The adapter may be set only after loading, so both a null adapter and an empty one
            // keep the wait going.
            for (int i = 0; i < 40 && (linked.getAdapter() == null || linked.getAdapter().getCount() == 0); i++) {
                AppHost.settle(250);
            }
            // Both channels' alarms share the accessory alarm's moment, so two linked alarms are
            // expected.
            assertEquals(2, linked.getAdapter().getCount());
        } finally {
            // Signs out in finally so the session does not carry over to other tests, then stops
            // the server.
            ProviderFactory.getAccountProvider().clearSession();
            cloud.stop();
        }
    }

    /** The view of the alarm page at this position of the day pager. */
    private static View pagerPage(Activity screen, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.alarm_message_viewpager);
        // Each pager item is created with its day in the arguments, and the adapter's item may not
        // be the attached instance, so its day is used to find the attached fragment.
        Date day = (Date) ((AlarmMessageFragmentPagerAdapter) pager.getAdapter()).getItem(position)
                .getArguments().getSerializable(AlarmMessageFragment.alarmTimeKey);
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // Only fragments with a view count, and Date.equals compares the instant.
            if (f.getView() != null && day.equals(f.getArguments().getSerializable(AlarmMessageFragment.alarmTimeKey))) {
                return f.getView();
            }
        }
        // Returned when that day's fragment has no view yet; textsOf turns null into an empty
        // list, so the callers keep polling.
        return null;
    }

    /**
     * Collects the non-empty texts of shown TextViews under view, depth first in child order;
     * isShown also drops texts under a hidden ancestor, and a null view gives an empty list.
     */
    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
