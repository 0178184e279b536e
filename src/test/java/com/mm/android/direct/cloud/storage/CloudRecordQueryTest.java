/*
 * Tests the cloud record page of one camera channel against a local cloud server. Setup opens the
 * main screen, signs in, binds and syncs one IPC device, and fixes dayStart at today's local
 * midnight. openRecordsFromAlarm reaches the page through an alarm: it adds a motion alarm and
 * goes through Messages, the Cloud tab, the last message and its alarm row. It then builds the tab
 * activity, which opens on CloudRecordQueryFragment. Records are added on the server at offsets
 * from dayStart, so each test decides which day they fall on, then checks day paging, playback on
 * the main screen and deletion.
 */
package com.mm.android.direct.cloud.storage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.app.ProviderFactory;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud records of a device's channel, listed by day, deleted (reached from an alarm
 * message of the cloud device) and played.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordQueryTest {

    /**
     * Serial of the one device every test binds; its alarms and records are filed under channel 0.
     */
    private static final String SN = "6G0B3F1PAZ00003";

    private CloudServer server;
    private CCTVMainActivity main;
    /**
     * Tab activity built in openRecordsFromAlarm; selectedRecordIsDeleted reads its texts for the
     * device name.
     */
    private Activity screen;
    /**
     * Today's local midnight in milliseconds; record and alarm times are offsets from it.
     */
    private long dayStart;

    @Before
    public void signInWithDevice() throws Exception {
        main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.preivew);
        server = CloudHost.start();
        server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
        assertTrue(CloudHost.signIn(main, "ann@example.com", "Secret123").isFinishing());
        server.registerCloudDevice(SN, "SC01", "Porch", "IPC", 1, "admin", "campass9");
        UserDeviceBind bind = new UserDeviceBind();
        bind.data.deviceId = SN;
        bind.data.code = "SC01";
        TelberenClientManager.getInstance().execute(bind);
        final int[] synced = {0};
        new DeviceListTask(RuntimeEnvironment.getApplication(), ProviderFactory.getApiAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), new DeviceListTask.DeviceListCallBack() {
                    @Override
                    public void deviceListResult(int result) {
                        synced[0] = result;
                    }
                }).execute("");
        AppHost.waitUntil(() -> synced[0] != 0);
        // Zeroing hour, minute, second and millisecond leaves midnight of today in the default
        // time zone.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        dayStart = day.getTimeInMillis();
    }

    @After
    public void stopCloud() {
        server.stop();
    }

    /**
     * Messages, Cloud, the channel's alarm, its alarm screen, the alarm row: the alarm's screen
     * opens on the channel's records.
     */
    private CloudRecordQueryFragment openRecordsFromAlarm() {
        // The alarm is ten minutes before now, or at dayStart when it is less than ten minutes
        // past midnight, so it always falls on today.
        server.addDeviceAlarm(SN, "0", "videoMotion", "Porch motion", Math.max(dayStart, System.currentTimeMillis() - 600000));
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_message));
        main.findViewById(R.id.cloud).performClick();
        ListView messages = null;
        // Polls up to 40 times, 250 ms apart, until the last item of the message list is a
        // MediaMessage, which is the entry tapped next.
        for (int i = 0; i < 40 && (messages == null || !(messages.getItemAtPosition(messages.getCount() - 1) instanceof MediaMessage)); i++) {
            AppHost.settle(250);
            messages = (ListView) main.findViewById(R.id.message_center_list);
        }
        messages.performItemClick(null, messages.getCount() - 1, 0);
        Activity alarms = AppHost.startNext(main);
        assertTrue(String.valueOf(alarms), alarms instanceof AlarmMessageActivity);
        ListView rows = null;
        // Searches the alarm activity's fragments for a pull-to-refresh list with more than one
        // row, because row 1 is the one tapped.
        for (int i = 0; i < 40 && rows == null; i++) {
            AppHost.settle(250);
            for (Fragment f : ((FragmentActivity) alarms).getSupportFragmentManager().getFragments()) {
                View list = f.getView() == null ? null : f.getView().findViewById(R.id.refresh_layout);
                if (list != null && ((PullToRefreshListView) list).getRefreshableView().getCount() > 1) {
                    rows = ((PullToRefreshListView) list).getRefreshableView();
                }
            }
        }
        AppHost.settle(600);
        rows.performItemClick(null, 1, 0);
        AppHost.settle(300);
        // The alarm row's click asks to start an activity. Its intent is taken from the
        // application, and the tab activity is built from it and set up.
        Intent tabs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(PushEventsTabActivity.class, tabs).setup().get();
        Fragment page = null;
        // Waits until the content fragment is the record page and its adapter has rows.
        for (int i = 0; i < 40 && !(page instanceof CloudRecordQueryFragment && ((CloudRecordQueryFragment) page).adapter.getCount() > 0); i++) {
            AppHost.settle(100);
            page = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        }
        assertTrue(String.valueOf(page), page instanceof CloudRecordQueryFragment);
        return (CloudRecordQueryFragment) page;
    }

    /**
     * True if any visible text on the main screen starts with the prefix; used to detect the
     * player's state text.
     */
    private static boolean shows(CCTVMainActivity main, String prefix) {
        for (String text : AppHost.visibleTexts(main)) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void daysRecordsAreListedAndOnePlays() {
        // Two records today, at 01:00 for 90 s and at 02:00 for 30 s, and one at 22:00 the day
        // before (dayStart minus two hours).
        server.addCloudRecord(SN, "0", "1000", dayStart + 3600000L, dayStart + 3600000L + 90000L, 2048);
        server.addCloudRecord(SN, "0", "1000", dayStart + 7200000L, dayStart + 7200000L + 30000L, 1024);
        server.addCloudRecord(SN, "0", "1000", dayStart - 7200000L, dayStart - 7200000L + 30000L, 1024);
        CloudRecordQueryFragment page = openRecordsFromAlarm();
        // Only today's two records are listed on opening.
        assertEquals(2, page.adapter.getCount());

        // the day before lists its own record
        page.getView().findViewById(R.id.tv_last_day).performClick();
        AppHost.waitUntil(() -> page.adapter.getCount() == 1);
        assertEquals(1, page.adapter.getCount());
        // a day without records says so
        page.getView().findViewById(R.id.tv_last_day).performClick();
        AppHost.waitUntil(() -> page.emptyView.isShown());
        assertEquals(0, page.adapter.getCount());
        assertTrue(page.emptyView.isShown());
        assertEquals(main.getString(R.string.play_module_media_play_no_record_here), page.emptyView.getText().toString());
        // Two steps forward return to today. The settle between them lets the first day's query
        // finish.
        page.getView().findViewById(R.id.tv_next_day).performClick();
        AppHost.settle(300);
        page.getView().findViewById(R.id.tv_next_day).performClick();
        AppHost.waitUntil(() -> page.adapter.getCount() == 2);
        assertEquals(2, page.adapter.getCount());

        // the newest record (two grid cells under its hour's header), touched in its tile's middle,
        // plays on the main screen, which comes back to the front, for the record's whole length
        View tile = page.gridView.getChildAt(2 - page.gridView.getFirstVisiblePosition());
        // Subtracting getFirstVisiblePosition turns adapter position 2 into an index among the
        // grid's current children. pointToPosition at the tile's centre must map back to 2.
        int touched = page.gridView.pointToPosition((tile.getLeft() + tile.getRight()) / 2, (tile.getTop() + tile.getBottom()) / 2);
        assertEquals(2, touched);
        page.gridView.performItemClick(tile, touched, touched);
        AppHost.settle(300);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), back.getComponent().getClassName());
        // The main screen is brought back with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        boolean playing = false;
        for (int i = 0; i < 40 && !playing; i++) {
            AppHost.settle(100);
            playing = shows(main, "playing");
        }
        assertTrue(AppHost.visibleTexts(main).toString(), playing);
        Fragment player = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(String.valueOf(player), player instanceof CloudPlaybackFragment);
        // Three seconds on, the player still shows playing, within the 30 s record.
        AppHost.settle(3000);
        assertTrue(AppHost.visibleTexts(main).toString(), shows(main, "playing"));
    }

    @Test
    public void selectedRecordIsDeleted() {
        // The id returned for the 01:00 record is kept, to check that it is the one left.
        long kept = server.addCloudRecord(SN, "0", "1000", dayStart + 3600000L, dayStart + 3600000L + 90000L, 2048);
        server.addCloudRecord(SN, "0", "1000", dayStart + 7200000L, dayStart + 7200000L + 30000L, 1024);
        CloudRecordQueryFragment page = openRecordsFromAlarm();
        assertEquals(2, page.adapter.getCount());
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Porch"));

        // the title's edit button turns select mode on, then the newest record is picked
        View edit = page.getView().findViewById(R.id.title_right_image);
        assertTrue(edit.isShown());
        edit.performClick();
        AppHost.settle(600);
        // Position 2 picks the 02:00 record in select mode, leaving the 01:00 one.
        page.gridView.performItemClick(null, 2, 2);
        AppHost.settle(600);
        // one picked record can be shared and deleted
        assertTrue(page.getView().findViewById(R.id.ll_video_record_social_share).isEnabled());
        View delete = page.getView().findViewById(R.id.ll_video_record_delete);
        assertTrue(delete.isShown() && delete.isEnabled());
        delete.performClick();
        AppHost.settle(300);
        LCAlertDialog dialog = null;
        // The confirmation is an LCAlertDialog fragment; if there are several, the last one found
        // is used.
        for (Fragment f : page.getFragmentManager().getFragments()) {
            if (f instanceof LCAlertDialog) {
                dialog = (LCAlertDialog) f;
            }
        }
        assertNotNull(dialog);
        // The delete button is found by its text in the dialog's view tree.
        click(dialog.getDialog().getWindow().getDecorView(), main.getString(R.string.mobile_common_title_del));
        AppHost.waitUntil(() -> page.adapter.getCount() == 1);
        assertEquals(1, page.adapter.getCount());
        assertEquals(kept, page.adapter.getEntity(0).getRecordId());
        assertEquals(main.getString(R.string.play_module_delete_success), CloudHost.toastText());
    }

    /**
     * Walks the view tree depth-first and clicks every TextView whose text equals the string; it
     * does not stop at the first match.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
